/*
 * Keeps notes under the "notes" key as one JSON array. save reads the whole list, puts the new
 * note at index 0 and writes everything back, while getNotes parses the stored array into a
 * mutable list.
 */
package notes;

import android.content.Context;

import com.evvodor.ninemenmorrisgame.common.PrefsHelper;
import com.evvodor.ninemenmorrisgame.common.model.Note;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.network.JsonMapper;

/**
 * Public notes received by push, kept newest first as a JSON array in the settings prefs.
 */
public class NotesRepository {

    private final Context context;

    public NotesRepository(Context context) {
        this.context = context;
    }

    public void save(String title, String body) {
        Note note = new Note();
        note.setTitle(title);
        note.setBody(body);
        // The stored time is the moment of saving, in epoch milliseconds.
        note.setTime(System.currentTimeMillis());
        List<Note> notes = getNotes();
        notes.add(0, note);
        PrefsHelper.save(context, "notes", JsonMapper.toJson(notes));
    }

    public List<Note> getNotes() {
        String json = PrefsHelper.getString(context, "notes");
        try {
            if (json != null)
                return new ArrayList<>(Arrays.asList(JsonMapper.fromJson(json, Note[].class)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A missing key or unparseable JSON both give an empty list, so the next save starts a
        // fresh array and overwrites the bad data.
        return new ArrayList<>();
    }
}
