/*
 * Request holding a username, a password and an int coins amount; coins is 0 unless set, and
 * nothing here rejects zero or negative values.
 */
package com.evvodor.ninemenmorrisgame.common.model;

public class ConsumRequest {

    private String username;
    private String password;
    private int coins;

    public int getCoins() {
        return coins;
    }

    public String getPassword() {
        return password;
    }

    public String getUsername() {
        return username;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
