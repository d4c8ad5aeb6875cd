/*
 * Message describing one move by a from index, a to index and a touch type string, kept in f, t
 * and tt; unset indexes read as 0.
 */
package com.evvodor.ninemenmorrisgame.common.messages;

public class DecideMessage extends BaseMessage {

    private int f;
    private int t;
    private String tt;

    public int getFrom() {
        return f;
    }

    public int getTo() {
        return t;
    }

    public String getTouchType() {
        return tt;
    }

    public void setFrom(int from) {
        this.f = from;
    }

    public void setTo(int to) {
        this.t = to;
    }

    public void setTouchType(String type) {
        this.tt = type;
    }
}
