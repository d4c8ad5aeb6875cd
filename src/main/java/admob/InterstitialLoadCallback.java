package admob;

import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import ir.tapsell.plus.model.request.GeneralAdRequestParams;

/**
 * Load callback for one interstitial request; holds the owning adapter and the request params the
 * load started with.
 */
class InterstitialLoadCallback extends InterstitialAdLoadCallback {
    final AdMobInterstitial owner;

    final GeneralAdRequestParams params;

    InterstitialLoadCallback(final AdMobInterstitial owner,
                             final GeneralAdRequestParams params) {
        this.owner = owner;
        this.params = params;
    }
}
