/*
 * Response to a coin purchase that extends CoinsResponse, so besides coins and daycoins it carries
 * a result flag, an int err, and token, sku and packageName strings.
 */
package com.evvodor.ninemenmorrisgame.common.model;

public class BuyCoinsResponse extends CoinsResponse {

    /**
     * result defaults to false and err to 0, so a response whose fields were never set reads as
     * unsuccessful with err 0.
     */
    private boolean result;
    private int err;
    private String token;
    private String sku;
    private String packageName;

    public int getErr() {
        return err;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getSku() {
        return sku;
    }

    public String getToken() {
        return token;
    }

    public boolean isResult() {
        return result;
    }

    public void setErr(int err) {
        this.err = err;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
