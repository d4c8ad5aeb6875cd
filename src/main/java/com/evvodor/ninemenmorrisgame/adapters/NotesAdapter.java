/*
 * Shows a list of Note objects in a RecyclerView. update swaps in a new list and asks for a full
 * rebind; getItemCount and onBindViewHolder then read that same list. Each row's three text views
 * are looked up once in ViewHolder and reused on every bind.
 */
package com.evvodor.ninemenmorrisgame.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvodor.ninemenmorrisgame.R;
import com.evvodor.ninemenmorrisgame.common.CommonUtils;
import com.evvodor.ninemenmorrisgame.common.model.Note;

import java.util.List;

/**
 * Rows of stored notes: title, body and how long ago each arrived. A null list shows no rows.
 */
public class NotesAdapter extends RecyclerView.Adapter<NotesAdapter.ViewHolder> {
    List<Note> notes;

    public void update(List<Note> notes) {
        // The caller's list object is kept as is, so changes made to it later appear only after
        // another update or notify call.
        this.notes = notes;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Returning 0 for a null list also means onBindViewHolder is never called while notes is
        // null.
        if (notes == null) return 0;
        return notes.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Note note = notes.get(position);
        holder.txtTitle.setText(note.getTitle());
        holder.txtBody.setText(note.getBody());
        // The stored time goes through CommonUtils.formatTimeAgo, so the row shows a relative age
        // rather than the raw value.
        holder.txtTime.setText(CommonUtils.formatTimeAgo(note.getTime()));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_note, parent, false));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtTitle;
        TextView txtBody;
        TextView txtTime;

        public ViewHolder(View itemView) {
            super(itemView);
            txtTitle = itemView.findViewById(R.id.txtTitle);
            txtBody = itemView.findViewById(R.id.txtBody);
            txtTime = itemView.findViewById(R.id.txtTime);
        }
    }

}
