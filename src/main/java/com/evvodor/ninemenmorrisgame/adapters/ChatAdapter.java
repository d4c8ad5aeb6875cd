/*
 * Holds a growing chat transcript and shows each message in an incoming or outgoing layout,
 * depending on who sent it. getItemViewType compares each sender with the current user's username.
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it with the text.
 * addChat also plays the chat sound for messages from other users, while addChats appends a batch
 * with no sound.
 */
package com.evvodor.ninemenmorrisgame.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvodor.ninemenmorrisgame.R;
import com.evvodor.ninemenmorrisgame.common.GameSounds;
import com.evvodor.ninemenmorrisgame.common.data.User;
import com.evvodor.ninemenmorrisgame.common.response.ReciveChatMessage;

import java.util.ArrayList;
import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ChatViewHolder> {

    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder.
     */
    final public static int INMESSAGE = 1;
    final public static int OUTMESSAGE = 2;

    List<ReciveChatMessage> chatList = new ArrayList<>();
    private User currentUser;
    private final Context context;

    public ChatAdapter(Context context, User user) {
        this.currentUser = user;
        this.context = context;
    }

    public void addChat(ReciveChatMessage chat) {
        // The sound plays only for other users' messages, so the user's own messages stay silent;
        // the message's username must be non-null for this equals call.
        if (!chat.getUsername().equals(currentUser.getUsername()))
            GameSounds.play(context, GameSounds.GameOutcome.Chat);
        chatList.add(chat);
        notifyDataSetChanged();
    }

    public void addChats(List<ReciveChatMessage> chats) {
        chatList.addAll(chats);
        notifyDataSetChanged();
    }

    public List<ReciveChatMessage> getChatList() {
        return chatList;
    }

    @Override
    public int getItemCount() {
        return chatList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with current user player1, a message from player1 gives OUTMESSAGE (2) and any
        // other sender gives INMESSAGE (1).
        if (chatList.get(position).getUsername().equals(currentUser.getUsername()))
            return OUTMESSAGE;
        return INMESSAGE;
    }

    @Override
    public void onBindViewHolder(ChatViewHolder holder, int position) {
        holder.getText().setText(chatList.get(position).getChatText());
    }

    @Override
    public ChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case INMESSAGE: {
                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_chat_in, parent, false);
                return new ChatViewHolder(itemView);
            }
            case OUTMESSAGE: {
                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_chat_out, parent, false);
                return new ChatViewHolder(itemView);
            }
        }

        // Not reached in practice, since getItemViewType only returns the two codes above.
        return null;
    }


    class ChatViewHolder extends RecyclerView.ViewHolder {
        private TextView text;

        public ChatViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.txtChatText);
        }

        public TextView getText() {
            return text;
        }
    }


}
