/*
 * Turns AdMob load callbacks into calls on the owning banner. A successful load wraps this same
 * AdView in a new AdMobAdHolder and passes it to notifyLoaded. A failure sends notifyRequestFailed
 * an AdNetworkError built from the zone id in params, AD_MOB and the error's message.
 */
package admob;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import adnetwork.AdNetworkError;
import ir.tapsell.plus.model.AdNetworkEnum;
import ir.tapsell.plus.model.request.StandardBannerAdRequestParams;

/**
 * Attached to each AdView built in loadBannerAd; keeps that view together with the owning adapter
 * and the request params.
 */
class AdMobBannerListener extends AdListener {
    final AdMobStandardBanner owner;

    final StandardBannerAdRequestParams params;

    final AdView adView;

    AdMobBannerListener(final AdMobStandardBanner owner,
                        final StandardBannerAdRequestParams params,
                        final AdView adView) {
        this.owner = owner;
        this.params = params;
        this.adView = adView;
    }

    @Override
    public void onAdLoaded() {
        // Each successful load gets its own holder, so two loads never share one.
        AdMobAdHolder adHolder = new AdMobAdHolder();
        adHolder.setAdView(adView);
        owner.notifyLoaded(adHolder);
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        owner.notifyRequestFailed(new AdNetworkError(params.getAdNetworkZoneId(), AdNetworkEnum.AD_MOB, error.getMessage()));
    }
}
