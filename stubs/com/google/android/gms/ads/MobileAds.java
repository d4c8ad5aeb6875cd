// Stand-in for AdMob's start-up: test ads need none, so it completes at once; holds the test's no-fill switch.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    private static boolean noFill;

    /** Makes every later banner and rewarded ad load answer "no fill". */
    public static void setNoFill(boolean noFill) {
        MobileAds.noFill = noFill;
    }

    public static boolean isNoFill() {
        return noFill;
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // This stub calls back before initialize returns, while AdMob calls back later, once
        // start-up ends.
        listener.onInitializationComplete(new InitializationStatus() {
        });
    }
}
