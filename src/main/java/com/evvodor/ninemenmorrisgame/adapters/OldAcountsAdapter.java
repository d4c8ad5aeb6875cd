/*
 * Lists earlier accounts in a RecyclerView and turns a tap into a callback. The adapter itself is
 * the click listener of every row's card. onBindViewHolder stores the row's username in the card's
 * tag, and onClick reads that tag back and passes it to the AccountSelectListener, so no position
 * lookup is needed at click time.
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
import com.evvodor.ninemenmorrisgame.common.data.LoginResult;

import java.util.List;

/**
 * Rows of earlier accounts; tapping a row reports that account's username.
 */
public class OldAcountsAdapter extends RecyclerView.Adapter<OldAcountsAdapter.ViewHolder> implements View.OnClickListener {
    List<LoginResult.OldUser> users;
    /**
     * Optional; while it is null, taps are ignored.
     */
    private AccountSelectListener selectAcountListiner;

    /**
     * The list is held by reference and only read, and getItemCount treats null as empty.
     */
    public OldAcountsAdapter(List<LoginResult.OldUser> users) {
        this.users = users;
    }

    public void setSelectAcountListiner(AccountSelectListener selectAcountListiner) {
        this.selectAcountListiner = selectAcountListiner;
    }

    @Override
    public int getItemCount() {
        if (users == null) return 0;
        return users.size();
    }

    @Override
    public void onClick(View view) {
        // A card that has not been bound yet has no tag, and such a click is dropped, as is any
        // click while no listener is set.
        if (view.getTag() != null && selectAcountListiner != null)
            selectAcountListiner.onAccountSelected(view.getTag().toString());
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        LoginResult.OldUser user = users.get(position);
        // The name is wrapped in a b tag and parsed as HTML so that it shows in bold.
        holder.txtName.setText(CommonUtils.parseHtml("<b>" + user.getName() + "</b>"));
        holder.txtUsername.setText(user.getUsername());
        // The avatar is loaded into the row's image view, with null as the third argument and the
        // ic_nobody_60 drawable as the last one.
        CommonUtils.loadAvatar(holder.imgUser.getContext(), holder.imgUser, null, user.getAvatar(), R.drawable.ic_nobody_60);
        // Recycled rows get a new tag on every bind, so onClick always reports the username of the
        // row as it is shown now.
        holder.card.setTag(user.getUsername());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_old_account, parent, false));
    }

    public interface AccountSelectListener {
        void onAccountSelected(String id);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        View card;
        TextView txtName;
        TextView txtUsername;
        ImageView imgUser;

        public ViewHolder(View itemView) {
            super(itemView);
            card = itemView.findViewById(R.id.card);
            // Set once per inflated row, and the same adapter instance serves every card.
            card.setOnClickListener(OldAcountsAdapter.this);
            txtName = itemView.findViewById(R.id.txtName);
            txtUsername = itemView.findViewById(R.id.txtUsername);
            imgUser = itemView.findViewById(R.id.imgUser);
        }
    }

}
