/*
 * Shows other players with avatar, bold name, a rate in Persian digits and a live indicator chosen
 * by state. update copies the incoming list, removes the stored user's own entry when an account
 * is stored, then swaps the copy in and refreshes. With no stored account, or with empty or null
 * input, the current list stays unchanged.
 */
package com.evvodor.ninemenmorrisgame.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvodor.ninemenmorrisgame.R;
import com.evvodor.ninemenmorrisgame.common.CommonUtils;
import com.evvodor.ninemenmorrisgame.common.data.User;
import com.evvodor.ninemenmorrisgame.common.data.UserInformation;

import java.util.ArrayList;
import java.util.List;

import app.account.AccountUtils;

public class DozPlayersAdapter extends RecyclerView.Adapter<DozPlayersAdapter.ViewHolder> {


    /**
     * Null until a successful update; getItemCount reports 0 then.
     */
    List<UserInformation> players;

    private final Context context;

    public DozPlayersAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        if (players == null) return 0;
        return players.size();
    }

    public void update(List<UserInformation> players) {
        // Empty or null input leaves the previous rows on screen.
        if (players == null || players.size() <= 0) return;

        // Works on a copy, so removing the current user does not alter the caller's list.
        List<UserInformation> newPlayer = new ArrayList<>(players);

        if (AccountUtils.hasAccount(context)) {
            User user = AccountUtils.getStoredUser(context);
            int i = 0;
            // drop the current user from the list
            for (UserInformation userInformation : newPlayer) {
                boolean isYou = userInformation.getUsername().equals(user.getUsername());
                if (isYou) {
                    if (i < players.size()) {
                        // Example: for players [p1, you, p2], i reaches 1, index 1 is removed and
                        // the list becomes [p1, p2]. The break right after is what lets the loop
                        // remove from the list it is iterating; another iteration could throw
                        // ConcurrentModificationException.
                        newPlayer.remove(i);

                    }
                    break;
                }
                i++;
            }

            this.players = newPlayer;
            notifyDataSetChanged();

        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CommonUtils.loadAvatar(holder.imageProfile.getContext(), holder.imageProfile,
                players.get(position).getProfileimage(),
                players.get(position).getAvatar(), R.drawable.ic_nobody_90);

        holder.name.setText(CommonUtils.parseHtml("<b>" + players.get(position).getName() + "</b>"));

        // Made visible first, because a recycled row may have been hidden by the last branch
        // below.
        holder.live.setVisibility(View.VISIBLE);
        // States 1, 2 and 3 select liv_1, liv_2 and liv_3; any other state hides the indicator.
        if (players.get(position).getState() == 1) {
            holder.live.setBackgroundResource(R.drawable.liv_1);
        } else if (players.get(position).getState() == 1) {
            holder.live.setBackgroundResource(R.drawable.liv_1);
        } else if (players.get(position).getState() == 2) {
            holder.live.setBackgroundResource(R.drawable.liv_2);
        } else if (players.get(position).getState() == 3) {
            holder.live.setBackgroundResource(R.drawable.liv_3);
        } else {
            holder.live.setVisibility(View.GONE);
        }

        holder.txtAvg.setText(CommonUtils.parseHtml("<b>" + CommonUtils.toPersianDigits(String.valueOf(players.get(position).getRate())) + "</b>"));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_doz_player, parent, false);
        return new ViewHolder(itemView);
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageProfile;
        TextView name;
        TextView txtAvg;
        View live;

        public ViewHolder(View itemView) {
            super(itemView);
            imageProfile = itemView.findViewById(R.id.imageProfile);
            name = itemView.findViewById(R.id.name);
            live = itemView.findViewById(R.id.live);
            txtAvg = itemView.findViewById(R.id.txtAvg);
        }
    }
}
