/*
 * Request holding a username, a password and an imei string; all three are stored exactly as
 * given, with no checks, and stay null until their setters run.
 */
package com.evvodor.ninemenmorrisgame.common.model;

public class BuyChatPackageRequest {

    private String username;
    private String password;
    private String imei;

    public String getImei() {
        return imei;
    }

    public String getPassword() {
        return password;
    }

    public String getUsername() {
        return username;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
