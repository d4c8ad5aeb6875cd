/*
 * Message carrying a single force string, which is null until setForce is called.
 */
package com.evvodor.ninemenmorrisgame.common.messages;

public class ForceCloseMessage extends BaseMessage {

    private String force;

    public String getForce() {
        return force;
    }

    public void setForce(String force) {
        this.force = force;
    }
}
