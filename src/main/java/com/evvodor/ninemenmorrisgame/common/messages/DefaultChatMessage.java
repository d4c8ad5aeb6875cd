/*
 * Message selecting a chat by int id instead of by text; the id is 0 until set.
 */
package com.evvodor.ninemenmorrisgame.common.messages;

public class DefaultChatMessage extends BaseMessage {

    private int chatId;

    public int getChatId() {
        return chatId;
    }

    public void setChatId(int chatId) {
        this.chatId = chatId;
    }

}
