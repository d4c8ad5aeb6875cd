/*
 * Extends ResponseMessage with five strings: chatText, id, name, room and username. All are stored
 * as given and read null when unset; id is a String here, unlike the int chatId in
 * DefaultChatReponse.
 */
package com.evvodor.ninemenmorrisgame.common.response;

public class ReciveChatMessage extends ResponseMessage
{
    private String chatText;
    private String id;
    private String name;
    private String room;
    private String username;

    public String getChatText()
    {
        return chatText;
    }

    public String getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public String getRoom()
    {
        return room;
    }

    public String getUsername()
    {
        return username;
    }

    public void setChatText(String chatText)
    {
        this.chatText = chatText;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setRoom(String room)
    {
        this.room = room;
    }

    public void setUsername(String username)
    {
        this.username = username;
    }
}
