/*
 * Receives each native ad produced by the AdLoader in AdMobNativeBanner, wraps it in a new
 * AdMobAdHolder with only the native slot set, and reports it through the adapter's notifyLoaded.
 */
package admob;

import com.google.android.gms.ads.nativead.NativeAd;

import ir.tapsell.plus.model.request.GeneralAdRequestParams;

public final class NativeLoadedListener
        implements NativeAd.OnNativeAdLoadedListener {

    public final AdMobNativeBanner owner;

    public final GeneralAdRequestParams params;

    public NativeLoadedListener(final AdMobNativeBanner owner,
                                final GeneralAdRequestParams params) {
        this.owner = owner;
        this.params = params;
    }

    @Override
    public void onNativeAdLoaded(NativeAd nativeAd) {
        AdMobAdHolder adHolder = new AdMobAdHolder();
        adHolder.setNativeAd(nativeAd);
        owner.notifyLoaded(adHolder);
    }

}
