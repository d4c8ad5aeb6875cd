/*
 * Keeps a chat transcript for a dialog and renders each message as incoming or outgoing, based on
 * its sender. Messages arrive one at a time through addChat, which plays the chat sound unless the
 * current user sent them. They can also arrive in bulk through addChats, which plays nothing.
 * getItemViewType picks the type by username, onCreateViewHolder inflates item_chat_in2 or
 * item_chat_out2 for it, and onBindViewHolder sets only the text.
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

public class DialogChatAdapter extends RecyclerView.Adapter<DialogChatAdapter.DialogChatViewHolder> {

    final public static int INMESSAGE = 1;
    final public static int OUTMESSAGE = 2;

    /**
     * Only appended to in this class; getChatList hands out this same list, so changes made
     * through it are not followed by notifyDataSetChanged.
     */
    List<ReciveChatMessage> chatList = new ArrayList<>();
    private User currentUser;
    private final Context context;

    public DialogChatAdapter(Context context, User user) {
        this.currentUser = user;
        this.context = context;
    }

    public void addChat(ReciveChatMessage chat) {
        if (!chat.getUsername().equals(currentUser.getUsername()))
            GameSounds.play(context, GameSounds.GameOutcome.Chat);
        chatList.add(chat);
        // Rebinds every row, not just the new one.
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
        // Equal usernames decide the side; a null sender username would throw here.
        if (chatList.get(position).getUsername().equals(currentUser.getUsername()))
            return OUTMESSAGE;
        return INMESSAGE;
    }

    @Override
    public void onBindViewHolder(DialogChatViewHolder holder, int position) {
        holder.getText().setText(chatList.get(position).getChatText());
    }

    @Override
    public DialogChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case INMESSAGE: {
                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_chat_in2, parent, false);
                return new DialogChatViewHolder(itemView);
            }
            case OUTMESSAGE: {
                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_chat_out2, parent, false);
                return new DialogChatViewHolder(itemView);
            }
        }

        // Reached only for a view type other than 1 or 2, which getItemViewType never returns.
        return null;
    }


    class DialogChatViewHolder extends RecyclerView.ViewHolder {
        private TextView text;

        public DialogChatViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.txtChatText);
        }

        public TextView getText() {
            return text;
        }
    }


}
