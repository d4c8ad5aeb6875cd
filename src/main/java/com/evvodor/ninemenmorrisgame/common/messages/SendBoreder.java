/*
 * Message carrying one int border value, which is 0 until setBorder runs.
 */
package com.evvodor.ninemenmorrisgame.common.messages;

public class SendBoreder extends BaseMessage {
    private int border;

    public int getBorder() {
        return border;
    }

    public void setBorder(int border) {
        this.border = border;
    }
}
