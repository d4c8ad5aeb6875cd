/*
 * Shows an array of shop items and forwards buy taps. Each bind writes the row position into the
 * buy button's tag. onClick reads it back, looks the item up in the current array and passes its
 * type and sku to the BuyListener.
 */
package com.evvodor.ninemenmorrisgame.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvodor.ninemenmorrisgame.R;
import com.evvodor.ninemenmorrisgame.common.CommonUtils;
import com.evvodor.ninemenmorrisgame.common.model.ShopRepsone;

/**
 * Shop items with coins, price and a buy button; buying reports the item's type and sku.
 */
public class ShopAdapter extends RecyclerView.Adapter<ShopAdapter.ViewHolder> implements View.OnClickListener {
    /**
     * Replaced as a whole by update; null means no rows.
     */
    ShopRepsone.Item[] items;
    private BuyListener buy;

    public void setBuy(BuyListener buy) {
        this.buy = buy;
    }

    public void update(ShopRepsone.Item[] items) {
        this.items = items;
        // Rebinding every row also rewrites each button's position tag against the new array.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (items == null) return 0;
        return items.length;
    }

    @Override
    public void onClick(View view) {
        if (view.getTag() != null && buy != null) {
            // The tag is the Integer stored by setTag(position) and is unboxed by the cast. It
            // indexes items as they were at the last bind.
            ShopRepsone.Item item = items[(int) view.getTag()];
            buy.onBuy(item.getType(), item.getSku());
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ShopRepsone.Item item = items[position];
        // The coin count and a trailing space go through toPersianDigits, and then the localized
        // coin string is appended outside that conversion. For example, 50 gives the converted "50
        // " followed by that string.
        holder.txtCoins.setText(CommonUtils.toPersianDigits(item.getCoins() + " ") + holder.txtCoins.getContext().getString(R.string.coin));
        // Appending an empty string turns the price into text before the digit conversion.
        holder.txtPrice.setText(CommonUtils.toPersianDigits(item.getPrice() + ""));
        holder.btnBuy.setTag(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop, parent, false));
    }

    public interface BuyListener {
        /**
         * num receives the item's sku.
         */
        void onBuy(String type, String num);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtCoins;
        TextView txtPrice;
        View btnBuy;

        public ViewHolder(View itemView) {
            super(itemView);
            txtCoins = itemView.findViewById(R.id.txtCoins);
            txtPrice = itemView.findViewById(R.id.txtPrice);
            btnBuy = itemView.findViewById(R.id.btnBuy);
            btnBuy.setOnClickListener(ShopAdapter.this);
        }
    }

}
