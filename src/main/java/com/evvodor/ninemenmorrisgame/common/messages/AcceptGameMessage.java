/*
 * Message carrying one room id string, kept in field r and read through getRoomId.
 */
package com.evvodor.ninemenmorrisgame.common.messages;

public class AcceptGameMessage extends BaseMessage {

    private String r;

    public String getRoomId() {
        return r;
    }

    public void setRoomId(String roomId) {
        this.r = roomId;
    }
}
