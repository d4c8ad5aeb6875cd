/*
 * Extends ResponseMessage with a username and a roomId string, both null until set and stored
 * without any check.
 */
package com.evvodor.ninemenmorrisgame.common.response;

public class ChangeRoomMessage extends ResponseMessage
{
    private String username;

    private String roomId;

    public String getRoomId()
    {
        return roomId;
    }

    public String getUsername()
    {
        return username;
    }

    public void setRoomId(String roomId)
    {
        this.roomId = roomId;
    }

    public void setUsername(String username)
    {
        this.username = username;
    }
}
