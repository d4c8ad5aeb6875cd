/*
 * Purchase record holding a package name, a sku, a token and a purchase time as a long.
 */
package com.evvodor.ninemenmorrisgame.common.model;

public class Pay {

    private String packageName;
    private String sku;
    /**
     * purchaseTime defaults to 0 until set, so an unset record reads as time 0 rather than as
     * missing.
     */
    private long purchaseTime;
    private String token;

    public String getPackageName() {
        return packageName;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public String getSku() {
        return sku;
    }

    public String getToken() {
        return token;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPurchaseTime(long purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
