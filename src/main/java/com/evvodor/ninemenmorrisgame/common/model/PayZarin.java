/*
 * Pairs a username with a sku string; both fields are null until their setters run.
 */
package com.evvodor.ninemenmorrisgame.common.model;

public class PayZarin {

    private String username;
    private String sku;

    public String getSku() {
        return sku;
    }

    public String getUsername() {
        return username;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
