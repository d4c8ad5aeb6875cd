/*
 * Request body with only a username and password, both null until set; it has the same shape as
 * CoinsRequest, FriendsListRequest and LoginRequest.
 */
package com.evvodor.ninemenmorrisgame.common.model;

public class BlackListRequest {
    private String username;
    private String password;

    public String getPassword() {
        return password;
    }

    public String getUsername() {
        return username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
