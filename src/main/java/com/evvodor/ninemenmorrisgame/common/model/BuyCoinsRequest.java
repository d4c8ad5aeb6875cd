/*
 * Request holding a username, a password and a pay string, all stored as given and null until set.
 */
package com.evvodor.ninemenmorrisgame.common.model;

public class BuyCoinsRequest {
    private String username;
    private String password;
    /**
     * pay is a single String, so any structured payment details travel as text in this one field.
     */
    private String pay;

    public String getPassword() {
        return password;
    }

    public String getPay() {
        return pay;
    }

    public String getUsername() {
        return username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPay(String pay) {
        this.pay = pay;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
