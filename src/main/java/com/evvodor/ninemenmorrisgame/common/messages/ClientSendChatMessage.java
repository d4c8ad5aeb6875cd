/*
 * Message pairing a sender string with chat text; unlike in ChatMessage, both fields start null
 * until set.
 */
package com.evvodor.ninemenmorrisgame.common.messages;

public class ClientSendChatMessage extends BaseMessage {

    private String sender;
    private String chat;

    public String getChat() {
        return chat;
    }

    public String getSender() {
        return sender;
    }

    public void setChat(String chat) {
        this.chat = chat;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }
}
