/*
 * Supplies a RecyclerView with eighteen avatar drawables and tracks which one the user picked. The
 * constructor resolves drawables a1 to a18 into resource ids once. onBindViewHolder paints each
 * card and tags it with its position, and the shared onClick reads that tag back into selected.
 * Each change of selection rebinds every item, so only the chosen card keeps the highlight colour.
 */
package com.evvodor.ninemenmorrisgame.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evvodor.ninemenmorrisgame.R;

import java.util.ArrayList;
import java.util.List;

public class AvatarAdapter extends RecyclerView.Adapter<AvatarAdapter.ViewHolder> implements View.OnClickListener {

    /**
     * Resource ids in display order; index i holds drawable a(i+1), so position 0 shows a1 and
     * position 17 shows a18.
     */
    List<Integer> avaters;
    private Context context;
    /**
     * Position of the highlighted avatar; -1 means none, since no adapter position equals it.
     */
    private int selected = -1;

    public AvatarAdapter(Context context) {
        this.context = context;
        avaters = new ArrayList<>();
        for (int i = 1; i <= 18; i++) {
            int ava;
            String avaterId = "a" + i;

            // Looked up by name at runtime; a missing drawable yields id 0, which is still added,
            // so the count stays eighteen.
            ava = context.getResources().getIdentifier(avaterId, "drawable", context.getPackageName());

            avaters.add(ava);
        }
    }


    @Override
    public int getItemCount() {
        if (avaters == null) return 0;
        return avaters.size();
    }

    public int getSelected() {
        return selected;
    }

    @Override
    public void onClick(View view) {
        if (view.getTag() != null) {
            selected = (int) view.getTag();
            // Full refresh so the card that was highlighted before also redraws with the normal
            // colour.
            notifyDataSetChanged();
        }
    }

    public void setSelected(int selected) {
        this.selected = selected;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.image.setImageResource(avaters.get(position));
        // The tag carries the adapter position for onClick, which casts it back to int.
        holder.card.setTag(position);
        if (position == selected)
            holder.card.setBackgroundColor(ContextCompat.getColor(context, R.color.red_google));
        else holder.card.setBackgroundColor(ContextCompat.getColor(context, R.color.cardUser));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_avatar, parent, false);
        return new ViewHolder(itemView);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        CardView card;
        ImageView image;

        public ViewHolder(View itemView) {
            super(itemView);
            card = itemView.findViewById(R.id.card);
            image = itemView.findViewById(R.id.image);
            card.setOnClickListener(AvatarAdapter.this);
        }
    }

}
