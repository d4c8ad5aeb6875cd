/*
 * Loads one board's levels once in the constructor and shows each level's image, coins and points.
 * Every card uses the adapter as its click listener and carries its position as a tag. onClick
 * passes that position to selectListiner, or does nothing while no listener is set.
 */
package com.evvodor.ninemenmorrisgame.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvodor.ninemenmorrisgame.R;
import com.evvodor.ninemenmorrisgame.common.data.Level;

import java.util.List;

/**
 * The game levels of one board (Level.D12 or Level.D9); tapping a row reports its position.
 */
public class LevelAdapter extends RecyclerView.Adapter<LevelAdapter.ViewHolder> implements View.OnClickListener {
    List<Level> levels;
    private LevelItemClickListener selectListiner;

    public LevelAdapter(int board) {
        // Fixed for the adapter's life; nothing here replaces the list later.
        levels = Level.getLevels(board);
    }

    public void setSelectListiner(LevelItemClickListener selectListiner) {
        this.selectListiner = selectListiner;
    }

    @Override
    public int getItemCount() {
        return levels.size();
    }

    @Override
    public void onClick(View view) {
        if (view.getTag() != null && selectListiner != null)
            selectListiner.select((int) view.getTag());
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Level level = levels.get(position);
        holder.image.setImageResource(level.getImageId());
        holder.txtCoins.setText(level.getCoinsId());
        holder.txtPoints.setText(level.getPointsId());
        // The position at bind time, rewritten whenever the row is bound again.
        holder.card.setTag(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_level, parent, false));
    }

    public interface LevelItemClickListener {
        void select(int item);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        View card;
        ImageView image;
        TextView txtCoins;
        TextView txtPoints;

        public ViewHolder(View itemView) {
            super(itemView);
            card = itemView.findViewById(R.id.card);
            // One listener serves every card; the tag tells which level was tapped.
            card.setOnClickListener(LevelAdapter.this);
            image = itemView.findViewById(R.id.image);
            txtCoins = itemView.findViewById(R.id.txtCoins);
            txtPoints = itemView.findViewById(R.id.txtPoints);
        }
    }

}
