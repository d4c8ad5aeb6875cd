/*
 * Base response holding coins and daycoins as strings; the fields are protected, so subclasses
 * such as BuyCoinsResponse can read them directly.
 */
package com.evvodor.ninemenmorrisgame.common.model;

public class CoinsResponse {

    protected String coins;
    protected String daycoins;

    public String getCoins() {
        return coins;
    }

    public String getDaycoins() {
        return daycoins;
    }

    public void setCoins(String coins) {
        this.coins = coins;
    }

    public void setDaycoins(String daycoins) {
        this.daycoins = daycoins;
    }
}
