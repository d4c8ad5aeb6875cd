/*
 * Lists the notes stored on the device, read through NotesRepository, in a vertical list and shows
 * a not-found view when there are none. The notes are loaded once in onCreate, and the toolbar's
 * back arrow finishes the screen.
 */
package com.evvodor.ninemenmorrisgame.activities;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import notes.NotesRepository;

import com.evvodor.ninemenmorrisgame.R;
import com.evvodor.ninemenmorrisgame.adapters.NotesAdapter;
import com.evvodor.ninemenmorrisgame.common.model.Note;

import java.util.List;

public class NotificationsActivity extends AppCompatActivity {


    private Toolbar mToolbar;
    private RecyclerView rcNote;
    private View notFind;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note);
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        findViewById(R.id.toolbar).setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        showActionBar();
        rcNote = findViewById(R.id.rcNote);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rcNote.setLayoutManager(layoutManager);
        notFind=findViewById(R.id.notFind);
        NotesAdapter adapter=new NotesAdapter();
        rcNote.setAdapter(adapter);
        // If creating the repository or reading the notes throws, the error is printed, the
        // adapter gets no data and notFind keeps the visibility the layout gives it.
        try {
            NotesRepository repository=new NotesRepository(this);
            List<Note> notes=repository.getNotes();
            // A null result and an empty result both count as nothing to show, yet adapter.update
            // still receives that null or empty list.
            if (notes==null || notes.size()==0){
                notFind.setVisibility(View.VISIBLE);
            }
            adapter.update(notes);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    void showActionBar() {
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_arrowleft);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
