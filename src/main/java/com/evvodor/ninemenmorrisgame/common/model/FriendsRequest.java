/*
 * Request holding the caller's username and password plus a friend string naming another user; all
 * three are null until set.
 */
package com.evvodor.ninemenmorrisgame.common.model;

public class FriendsRequest {

    private String username;
    private String password;
    private String friend;

    public String getFriend() {
        return friend;
    }

    public String getPassword() {
        return password;
    }

    public String getUsername() {
        return username;
    }

    public void setFriend(String friend) {
        this.friend = friend;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
