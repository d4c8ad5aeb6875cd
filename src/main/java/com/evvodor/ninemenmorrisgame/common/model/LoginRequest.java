/*
 * Credentials sent to log in: a username and a password, both strings stored as given and null
 * until set.
 */
package com.evvodor.ninemenmorrisgame.common.model;

public class LoginRequest {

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
