// Stand-in for AdMob's banner view: a test banner, a plain grey view of the ad size that loads at once (or no fill, see MobileAds).
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
    }

    public void setAdSize(AdSize adSize) {
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth((int) (adSize.getWidth() * density));
        setMinimumHeight((int) (adSize.getHeight() * density));
    }

    /**
     * The id is ignored here, while AdMob keeps it and refuses loadAd until one is set.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener == null) return;
            if (MobileAds.isNoFill()) adListener.onAdFailedToLoad(new LoadAdError("No fill"));
            else adListener.onAdLoaded();
        });
    }

    public void destroy() {
        adListener = null;
    }
}
