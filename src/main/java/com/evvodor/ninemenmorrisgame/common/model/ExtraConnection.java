/*
 * Holds three connection-related strings, url, ca and api, with no parsing or validation; each
 * stays null until set.
 */
package com.evvodor.ninemenmorrisgame.common.model;

public class ExtraConnection {

    private String url;
    private String ca;
    private String api;

    public String getApi() {
        return api;
    }

    public String getCa() {
        return ca;
    }

    public String getUrl() {
        return url;
    }

    public void setApi(String api) {
        this.api = api;
    }

    public void setCa(String ca) {
        this.ca = ca;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
