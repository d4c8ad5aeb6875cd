/*
 * Message carrying a username in field u, which starts as an empty string rather than null.
 */
package com.evvodor.ninemenmorrisgame.common.messages;

public class UnBlockMessage extends BaseMessage {

    private String u = "";

    public String getU() {
        return u;
    }

    public void setU(String username) {
        this.u = username;
    }
}
