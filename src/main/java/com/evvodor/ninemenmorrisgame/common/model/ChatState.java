/*
 * Request holding a username, a chatState string and a password; all three fields are declared on
 * one line and start null.
 */
package com.evvodor.ninemenmorrisgame.common.model;

public class ChatState {
    private String username,chatState,password;

    public String getChatState() {
        return chatState;
    }

    public String getPassword() {
        return password;
    }

    public String getUsername() {
        return username;
    }

    public void setChatState(String chatState) {
        this.chatState = chatState;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
