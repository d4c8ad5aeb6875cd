/*
 * Message holding one string that starts at a fixed default value and can be replaced through
 * setMess.
 */
package com.evvodor.ninemenmorrisgame.common.messages;

public class DisableMessage extends BaseMessage {

    private String mess = "dis";

    public String getMess() {
        return mess;
    }

    public void setMess(String mess) {
        this.mess = mess;
    }
}
