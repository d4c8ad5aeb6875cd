/*
 * Loads AdMob native ads through an AdLoader and binds them into the host's native view holder.
 * requestAd answers at once for Unity, Flutter and React Native platforms; for any other platform
 * it loads on AsyncRunner, with NativeLoadedListener reporting success and NativeAdListener
 * reporting failure. showAd checks the holder it gets back and binds it through NativeManager, and
 * destroyAd releases the native ad.
 */
package admob;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;

import ir.tapsell.plus.AsyncRunner;
import ir.tapsell.plus.Logger;
import ir.tapsell.plus.NativeManager;
import ir.tapsell.plus.model.AdNetworkEnum;
import ir.tapsell.plus.model.SdkPlatform;
import ir.tapsell.plus.model.request.GeneralAdRequestParams;
import ir.tapsell.plus.model.show.AdNetworkNativeShowParams;

import nativebanner.NativeAdNetworkBase;
import adnetwork.AdRequestListener;
import adnetwork.AdNetworkError;
import adnetwork.AdNetworkResponse;
import adnetwork.AdNetworkShown;

public class AdMobNativeBanner extends NativeAdNetworkBase {
    private final AdRequest adRequest;
    public AdMobNativeBanner(AdRequest adRequest) {
        this.adRequest = adRequest;
    }

    @Override
    public void showAd(AdNetworkNativeShowParams adNetworkNativeShowParams) {
        super.showAd(adNetworkNativeShowParams);

        Logger.i(false, "AdMobNativeBanner", "showNativeAd() Called.");

        // The plain AdNetworkResponse produced for unsupported platforms fails this check, so
        // showing such a response reports the not-an-instance error.
        if (!(adNetworkNativeShowParams.getAdResponse() instanceof AdMobAdHolder)) {
            Logger.i(false, "AdMobNativeBanner", "The Ad Response Is Not Instance of " + AdNetworkEnum.AD_MOB.name());

            notifyShowFailed(new AdNetworkError(
                    adNetworkNativeShowParams.getAdNetworkZoneId(),
                    AdNetworkEnum.AD_MOB,
                    "The Ad Response Is Not Instance of " + AdNetworkEnum.AD_MOB.name()));
            return;
        }

        AdMobAdHolder adHolder =
                (AdMobAdHolder) adNetworkNativeShowParams.getAdResponse();

        if (adHolder.getNativeAd() == null) {
            Logger.i(false, "AdMobNativeBanner", "The Ad Is Null to Show!");

            notifyShowFailed(new AdNetworkError(
                    adNetworkNativeShowParams.getAdNetworkZoneId(),
                    AdNetworkEnum.AD_MOB,
                    "The Ad Is Null to Show!"));
            return;
        }

        AsyncRunner.run(() -> showNativeInView(
                adNetworkNativeShowParams,
                adHolder));
    }

    @Override
    public void requestAd(GeneralAdRequestParams params,
                                 AdRequestListener callback) {
        super.requestAd(params, callback);

        Logger.i(false, "AdMobNativeBanner", "requestNativeAd() Called.");

        // For these three platforms no AdMob load is made; the request succeeds at once with a
        // response that holds only the zone id.
        if (params.getSdkPlatform().equals(SdkPlatform.Unity) ||
                params.getSdkPlatform().equals(SdkPlatform.Flutter) ||
                params.getSdkPlatform().equals(SdkPlatform.ReactNative)) {
            requestUnsupportedPlatform(params, callback);
        } else {
            AsyncRunner.run(() -> loadNativeAd(params));
        }
    }

    @Override
    public void destroyAd(@NonNull AdNetworkResponse adHolder) {
        super.destroyAd(adHolder);

        // Responses of other types are passed only to the base class; for an AdMobAdHolder the
        // native ad is destroyed as well.
        if (adHolder instanceof AdMobAdHolder) {
            ((AdMobAdHolder) adHolder).getNativeAd().destroy();
        }
    }

    /**
     * Success and failure come back on separate objects: NativeLoadedListener receives the ad and
     * NativeAdListener receives load errors, and both hold these params.
     */
    private void loadNativeAd(final GeneralAdRequestParams params) {
        AdLoader adLoader = new AdLoader.Builder(
                params.getActivity(), params.getAdNetworkZoneId())
                .forNativeAd(new NativeLoadedListener(this, params))
                .withAdListener(new NativeAdListener(this, params))
                .build();

        adLoader.loadAd(adRequest);
    }

    /**
     * Reports shown right after binding, so the shown event depends only on
     * NativeManager.bindNativeAd returning, not on any AdMob callback.
     */
    private void showNativeInView(final AdNetworkNativeShowParams params,
                                  final AdMobAdHolder adHolder) {
        NativeManager.bindNativeAd(params.getAdHolder(), adHolder.getNativeAd());
        notifyShown(new AdNetworkShown(params.getAdNetworkZoneId()));
    }

    private void requestUnsupportedPlatform(@NonNull GeneralAdRequestParams params,
                                               AdRequestListener callback) {
        notifyLoaded(new AdNetworkResponse(params.getAdNetworkZoneId()));
    }
}
