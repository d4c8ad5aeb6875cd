/*
 * Message naming two players: setUsername stores into field me and setOppUsername into field opp,
 * both null until set.
 */
package com.evvodor.ninemenmorrisgame.common.messages;

public class CreateDozMessage extends BaseMessage {

    private String me;
    private String opp;

    public String getOppUsername() {
        return opp;
    }

    public String getUsername() {
        return me;
    }

    public void setOppUsername(String oppUsername) {
        this.opp = oppUsername;
    }

    public void setUsername(String username) {
        this.me = username;
    }
}
