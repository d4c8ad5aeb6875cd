/*
 * Turns the outcome of an AdMob interstitial load into adapter events. A loaded ad goes into a new
 * AdMobAdHolder passed to notifyLoaded, and a failure becomes an AD_MOB error carrying the zone id
 * from the request params and AdMob's message.
 */
package admob;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import adnetwork.AdNetworkError;
import ir.tapsell.plus.model.AdNetworkEnum;
import ir.tapsell.plus.model.request.GeneralAdRequestParams;

class InterstitialLoadCallback extends InterstitialAdLoadCallback {
    final AdMobInterstitial owner;

    final GeneralAdRequestParams params;

    InterstitialLoadCallback(final AdMobInterstitial owner,
                             final GeneralAdRequestParams params) {
        this.owner = owner;
        this.params = params;
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        // The holder gets only the interstitial slot set; the other three stay null.
        AdMobAdHolder adHolder = new AdMobAdHolder();
        adHolder.setInterstitialAd(interstitialAd);
        owner.notifyLoaded(adHolder);
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        owner.notifyRequestFailed(new AdNetworkError(params.getAdNetworkZoneId(), AdNetworkEnum.AD_MOB, error.getMessage()));
    }
}
