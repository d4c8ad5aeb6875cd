/*
 * Serializable username and password pair, both null until set; with no serialVersionUID declared,
 * field changes alter its derived stream identity.
 */
package com.evvodor.ninemenmorrisgame.common.data;

import java.io.Serializable;

public class User implements Serializable {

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
