/*
 * Shows the preset chat phrases from the chats string-array resource and reports which one was
 * tapped. Each row's TextView is tagged with its position when it is bound. The click handler in
 * the view holder reads that tag and passes it to the OnChatClickListener set through
 * setOnItemClick. Taps are ignored while no listener is set.
 */
package com.evvodor.ninemenmorrisgame.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvodor.ninemenmorrisgame.R;

public class DefaultChatAdapter extends RecyclerView.Adapter<DefaultChatAdapter.DefaultChatViewHolder> {

    private final Context context;
    private final String[] chats;
    private OnChatClickListener onItemClick;

    public DefaultChatAdapter(Context context) {
        this.context = context;
        // Loaded once at construction, so the item count is fixed for the adapter's life.
        chats = context.getResources().getStringArray(R.array.chats);
    }

    @Override
    public int getItemCount() {
        return chats.length;
    }

    public OnChatClickListener getOnItemClick() {
        return onItemClick;
    }

    public void setOnItemClick(OnChatClickListener onItemClick) {
        this.onItemClick = onItemClick;
    }


    @Override
    public void onBindViewHolder(DefaultChatViewHolder holder, int position) {
        // The position tag lets the click handler map a tap back to an index into chats.
        holder.getTxtChat().setTag(position);
        holder.getTxtChat().setText(chats[position]);
    }

    @Override
    public DefaultChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_chat_def, parent, false);
        return new DefaultChatViewHolder(itemView);
    }

    public interface OnChatClickListener {
        void onChatClick(int pos);
    }


    class DefaultChatViewHolder extends RecyclerView.ViewHolder {
        private TextView txtChat;

        public DefaultChatViewHolder(View itemView) {
            super(itemView);
            txtChat = itemView.findViewById(R.id.txtChat);
            txtChat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read on every tap, so one set after the holders exist is
                    // still used.
                    if (getClickListener(DefaultChatAdapter.this) != null
                            && v.getTag() != null) {
                        int pos = (int) v.getTag();
                        getClickListener(DefaultChatAdapter.this).onChatClick(pos);
                    }
                }
            });
        }


        public TextView getTxtChat() {
            return txtChat;
        }
    }

    /**
     * Static accessor through which the inner holder reads the outer adapter's listener.
     */
    static OnChatClickListener getClickListener(DefaultChatAdapter defaultChatAdapter) {
        return defaultChatAdapter.onItemClick;
    }


}
