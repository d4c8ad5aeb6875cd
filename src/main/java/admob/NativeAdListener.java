/*
 * Receives only load failures from the AdLoader built in AdMobNativeBanner and reports each one as
 * an AD_MOB request failure with the zone id from the params and AdMob's error message; successful
 * loads arrive through NativeLoadedListener instead.
 */
package admob;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import adnetwork.AdNetworkError;
import ir.tapsell.plus.model.AdNetworkEnum;
import ir.tapsell.plus.model.request.GeneralAdRequestParams;

class NativeAdListener extends AdListener {
    final AdMobNativeBanner owner;

    final GeneralAdRequestParams params;

    NativeAdListener(final AdMobNativeBanner owner,
                     final GeneralAdRequestParams params) {
        this.owner = owner;
        this.params = params;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        owner.notifyRequestFailed(new AdNetworkError(params.getAdNetworkZoneId(), AdNetworkEnum.AD_MOB, error.getMessage()));
    }
}
