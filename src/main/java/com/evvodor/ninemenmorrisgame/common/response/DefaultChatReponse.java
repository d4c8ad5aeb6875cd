/*
 * Extends ResponseMessage with an int chatId and a username; chatId reads 0 and username reads
 * null when never set.
 */
package com.evvodor.ninemenmorrisgame.common.response;

public class DefaultChatReponse extends ResponseMessage
{
    private int chatId;
    private String username;

    public int getChatId()
    {
        return chatId;
    }

    public String getUsername()
    {
        return username;
    }

    public void setChatId(int chatId)
    {
        this.chatId = chatId;
    }

    public void setUsername(String username)
    {
        this.username = username;
    }
}
