/*
 * Offers a fixed set of 24 emoji images and reports which one was tapped. Each image is resolved
 * by name when it is bound, from m_1 for position 0 to m_24 for position 23, and tagged with its
 * position. The holder's click handler reads the tag back and forwards it to the
 * OnEmojiClickListener set through setOnItemClick. It does nothing while no listener is set.
 */
package com.evvodor.ninemenmorrisgame.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvodor.ninemenmorrisgame.R;

public class EmojiChatAdapter extends RecyclerView.Adapter<EmojiChatAdapter.EmojiViewHolder> {

    /**
     * Values 0 to 23 are filled in, but only the array length is read, which fixes the count at
     * 24.
     */
    private final int[] items = new int[24];
    private final Context context;
    private OnEmojiClickListener onItemClick;

    public EmojiChatAdapter(Context context) {
        this.context = context;
        for (int i = 0; i < 24; i++) {
            items[i] = i;
        }
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    public OnEmojiClickListener getOnItemClick() {
        return onItemClick;
    }

    public void setOnItemClick(OnEmojiClickListener onItemClick) {
        this.onItemClick = onItemClick;
    }


    @Override
    public void onBindViewHolder(EmojiViewHolder holder, int position) {
        int emoji = 0;

        String emojiId = "m_" + (position + 1);

        // A name with no matching drawable makes this lookup return 0.
        emoji = context.getResources().getIdentifier(emojiId, "drawable", context.getPackageName());

        holder.getImgEmoji().setTag(position);
        holder.getImgEmoji().setImageResource(emoji);
    }

    @Override
    public EmojiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_chat_emoji, parent, false);
        return new EmojiViewHolder(itemView);
    }

    public interface OnEmojiClickListener {
        void onEmojiClick(int pos);
    }


    class EmojiViewHolder extends RecyclerView.ViewHolder {
        private ImageView imgEmoji;

        public EmojiViewHolder(View itemView) {
            super(itemView);
            imgEmoji = itemView.findViewById(R.id.imgEmoji);
            imgEmoji.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is fetched on each tap, so it may be set or replaced after
                    // binding.
                    if (getClickListener(EmojiChatAdapter.this) != null
                            && v.getTag() != null) {
                        int pos = (int) v.getTag();
                        getClickListener(EmojiChatAdapter.this).onEmojiClick(pos);
                    }
                }
            });
        }


        public ImageView getImgEmoji() {
            return imgEmoji;
        }
    }

    /**
     * Lets the inner holder read the enclosing adapter's listener.
     */
    static OnEmojiClickListener getClickListener(EmojiChatAdapter emojiChatAdapter) {
        return emojiChatAdapter.onItemClick;
    }


}
