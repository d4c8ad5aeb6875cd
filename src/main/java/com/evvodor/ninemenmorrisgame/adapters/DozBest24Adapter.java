/*
 * Shows a ranked list of records, each with avatar, bold name, username, a flag emoji built from
 * the country code and a grade in Persian digits. update replaces the list wholesale and clear
 * empties it in place; both trigger a full refresh. getFlag turns a two-letter code into the pair
 * of Unicode regional indicator symbols that many fonts draw as a flag.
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
import com.evvodor.ninemenmorrisgame.common.model.DotsRecords;

import java.util.List;

public class DozBest24Adapter extends RecyclerView.Adapter<DozBest24Adapter.ViewHolder> {


    /**
     * Null until update is called; clear empties this same list, which is the list the caller
     * passed to update.
     */
    List<DotsRecords.DozRecords> best24s;

    public void clear() {
        if (best24s != null) {
            best24s.clear();
            notifyDataSetChanged();
        }
    }


    public String getFlag(String country) {
        if (country == null) {
            // A null code shows a single space, so a recycled row does not keep another record's
            // flag.
            return new String(" ");
        }
        // Shifts each letter from 'A' (0x41) into the regional indicator block starting at
        // U+1F1E6. For "IR", 'I' (0x49) gives 0x1F1EE and 'R' (0x52) gives 0x1F1F7. The code needs
        // at least two characters, and they must be uppercase letters to land in that block.
        int firstLetter = Character.codePointAt(country, 0) - 0x41 + 0x1F1E6;
        int secondLetter = Character.codePointAt(country, 1) - 0x41 + 0x1F1E6;

        // toChars is needed because these code points lie above U+FFFF, so each takes a surrogate
        // pair.
        return new String(Character.toChars(firstLetter)) + new String(Character.toChars(secondLetter));
    }

    @Override
    public int getItemCount() {
        if (best24s == null) return 0;
        return best24s.size();
    }

    public void update(List<DotsRecords.DozRecords> best24s) {
        this.best24s = best24s;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        CommonUtils.loadAvatar(
                holder.imgUser.getContext(),
                holder.imgUser,
                best24s.get(position).getProfileimage(),
                best24s.get(position).getAvatar(),
                R.drawable.ic_nobody_60);

        holder.txtName.setText(CommonUtils.parseHtml("<b>" + best24s.get(position).getName() + "</b>"));
        holder.txtUserName.setText(best24s.get(position).getUsername());

        holder.txtFlag.setText(getFlag(best24s.get(position).getCountry_code()));

        if (best24s.get(position) != null) {
            // The grade is converted to Persian digits before it is wrapped in bold tags.
            holder.txtScore.setText(CommonUtils.parseHtml("<b>" + CommonUtils.toPersianDigits(String.valueOf(best24s.get(position).getGrade())) + "</b>"));
        } else {
            holder.txtScore.setText("");
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_playing, parent, false);
        return new ViewHolder(itemView);
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtName;
        TextView txtFlag;
        ImageView imgUser;
        TextView txtScore;
        TextView txtUserName;

        public ViewHolder(View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txtName);
            txtFlag = itemView.findViewById(R.id.txtFlag);
            imgUser = itemView.findViewById(R.id.imgUser);
            txtScore = itemView.findViewById(R.id.txtScore);
            txtUserName = itemView.findViewById(R.id.txtUserName);
        }
    }
}
