// Stand-in for AdMob's native ad: a test ad with nothing to release.
package com.google.android.gms.ads.nativead;

public class NativeAd {
    public void destroy() {
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
