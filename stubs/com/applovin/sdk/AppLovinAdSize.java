// Stand-in for AppLovin's banner sizes.
package com.applovin.sdk;

public class AppLovinAdSize {
    /**
     * These sizes carry no width or height in this stub, unlike AppLovin's, whose sizes each give
     * their dimensions.
     */
    public static final AppLovinAdSize BANNER = new AppLovinAdSize(), LEADER = new AppLovinAdSize(), MREC = new AppLovinAdSize();
}
