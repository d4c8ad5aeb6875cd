/*
 * Serializable request to change a user's display name and avatar, sent together with the username
 * and password.
 */
package com.evvodor.ninemenmorrisgame.common.model;

import java.io.Serializable;

public class ChangeNameRequset implements Serializable {

    private String username;
    private String password;
    /**
     * avatar is an int here, while UserInformation and DotsRecords.DozRecords hold avatar as a
     * string, so a conversion is needed between them.
     */
    private int avatar;
    private String name;

    public int getAvatar() {
        return avatar;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    public String getUsername() {
        return username;
    }

    public void setAvatar(int avatar) {
        this.avatar = avatar;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
