/*
 * Lists blocked users with avatar, bold name and username, and gives each row an unblock button.
 * Data arrives through update, which replaces the list and redraws everything. onBindViewHolder
 * stores the row's username as the button's tag, and the shared onClick reads it back and passes
 * it to the DeBlockListener. That listener must be set with setDeBlockClick before any button is
 * pressed.
 */
package com.evvodor.ninemenmorrisgame.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.evvodor.ninemenmorrisgame.R;
import com.evvodor.ninemenmorrisgame.common.CommonUtils;
import com.evvodor.ninemenmorrisgame.common.data.UserInformation;

import java.util.List;

public class BlockListAdapter extends RecyclerView.Adapter<BlockListAdapter.ViewHolder> implements View.OnClickListener {
    /**
     * Null until update is first called; getItemCount reports 0 in that case.
     */
    List<UserInformation> blockes;
    private DeBlockListener deBlockClick;


    public DeBlockListener getDeBlockClick() {
        return deBlockClick;
    }

    @Override
    public int getItemCount() {
        if (blockes == null) return 0;
        return blockes.size();
    }

    @Override
    public void onClick(View view) {
        if (view.getTag() != null) {
            // The card shares this listener but has no tag and another id, so only the unblock
            // button acts.
            if (view.getId() == R.id.deBlock) {
                String username = view.getTag().toString();
                deBlockClick.deBlockUser(username);
            }
        }
    }

    public void setDeBlockClick(DeBlockListener deBlockClick) {
        this.deBlockClick = deBlockClick;
    }

    public void update(List<UserInformation> blockes) {
        // Keeps the caller's list itself rather than a copy, so later changes to that list show
        // after the next refresh.
        this.blockes = blockes;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.txtUsername.setText(blockes.get(position).getUsername());

        CommonUtils.loadAvatar(
                holder.imgUser.getContext(), holder.imgUser,
                blockes.get(position).getProfileimage(),
                blockes.get(position).getAvatar(),
                R.drawable.ic_nobody_60
        );

        holder.txtName.setText(CommonUtils.parseHtml("<b>" + blockes.get(position).getName() + "</b>"));

        // The tag is the username, not the position, so the callback names the user directly
        // without looking the row up again.
        holder.deBlock.setTag(blockes.get(position).getUsername());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_block, parent, false);
        return new ViewHolder(itemView);
    }

    public interface DeBlockListener {
        void deBlockUser(String username);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        TextView txtName;
        TextView txtUsername;
        ImageView imgUser;
        Button deBlock;

        public ViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.card);
            txtName = itemView.findViewById(R.id.txtName);
            txtUsername = itemView.findViewById(R.id.txtUsername);
            imgUser = itemView.findViewById(R.id.imgUser);

            cardView.setOnClickListener(BlockListAdapter.this);

            deBlock = itemView.findViewById(R.id.deBlock);
            deBlock.setOnClickListener(BlockListAdapter.this);
        }
    }

}
