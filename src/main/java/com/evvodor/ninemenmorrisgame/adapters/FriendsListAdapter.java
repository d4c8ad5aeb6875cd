/*
 * Draws one row per friend from the list given to update. Every play and delete button uses the
 * adapter as its click listener and carries its row's username as a tag. onClick therefore
 * forwards that username to deligate, and does nothing while deligate is null.
 */
package com.evvodor.ninemenmorrisgame.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvodor.ninemenmorrisgame.R;
import com.evvodor.ninemenmorrisgame.common.CommonUtils;
import com.evvodor.ninemenmorrisgame.common.data.UserInformation;

import java.util.List;

/**
 * Rows of friends, each with a play and a delete button that report the friend's username.
 */
public class FriendsListAdapter extends RecyclerView.Adapter<FriendsListAdapter.ViewHolder> implements View.OnClickListener {
    /**
     * Null until update is first called; the list is held by reference, not copied.
     */
    List<UserInformation> friends;
    private FriendActionListener deligate;

    public void setDeligate(FriendActionListener deligate) {
        this.deligate = deligate;
    }

    /**
     * Redraws every row, as no finer change is reported.
     */
    public void update(List<UserInformation> friends) {
        this.friends = friends;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // With no list yet, no rows are shown.
        if (friends == null) return 0;
        return friends.size();
    }

    @Override
    public void onClick(View view) {
        // Taps with no tag or no listener are ignored.
        if (view.getTag() == null || deligate == null) return;
        if (view.getId() == R.id.btnPlay) deligate.play(view.getTag().toString());
        else if (view.getId() == R.id.btnDelete) deligate.deFriend(view.getTag().toString());
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        UserInformation friend = friends.get(position);
        holder.txtUsername.setText(friend.getUsername());
        // The name is shown bold by wrapping it in <b> and parsing the result as HTML.
        holder.txtName.setText(CommonUtils.parseHtml("<b>" + friend.getName() + "</b>"));
        CommonUtils.loadAvatar(holder.imgUser.getContext(), holder.imgUser, friend.getProfileimage(), friend.getAvatar(), R.drawable.ic_nobody_60);
        // Tags are rewritten on every bind, so a recycled row reports the friend it now shows.
        holder.btnPlay.setTag(friend.getUsername());
        holder.btnDelete.setTag(friend.getUsername());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_friend, parent, false));
    }

    public interface FriendActionListener {
        void deFriend(String username);

        void play(String username);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtName;
        TextView txtUsername;
        ImageView imgUser;
        View btnPlay;
        View btnDelete;

        public ViewHolder(View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txtName);
            txtUsername = itemView.findViewById(R.id.txtUsername);
            imgUser = itemView.findViewById(R.id.imgUser);
            btnPlay = itemView.findViewById(R.id.btnPlay);
            // Listeners are attached once per holder; the tag, not the holder, tells which friend
            // was tapped.
            btnPlay.setOnClickListener(FriendsListAdapter.this);
            btnDelete = itemView.findViewById(R.id.btnDelete);
            btnDelete.setOnClickListener(FriendsListAdapter.this);
        }
    }

}
