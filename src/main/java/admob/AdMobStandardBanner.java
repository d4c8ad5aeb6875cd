/*
 * Loads AdMob banner views of a requested size and places them into a container supplied at show
 * time. requestAd builds and loads an AdView on AsyncRunner with AdMobBannerListener attached.
 * showAd gets the holder back, checks that it has a view and adds that view to the container only
 * when the container is empty. destroyAd releases the view.
 */
package admob;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import ir.tapsell.plus.AsyncRunner;
import ir.tapsell.plus.Logger;
import ir.tapsell.plus.model.AdNetworkEnum;
import ir.tapsell.plus.model.request.StandardBannerAdRequestParams;
import ir.tapsell.plus.model.show.AdNetworkStandardShowParams;

import banner.BannerSizes;
import standardbanner.StandardBannerAdNetworkBase;
import adnetwork.AdNetworkError;
import adnetwork.AdNetworkResponse;
import adnetwork.AdNetworkShown;
import adnetwork.AdRequestListener;

public class AdMobStandardBanner extends StandardBannerAdNetworkBase {
    /**
     * Shared by every banner load this instance makes.
     */
    private final AdRequest adRequest;

    public AdMobStandardBanner(AdRequest adRequest) {
        this.adRequest = adRequest;
    }

    @Override
    public void requestAd(StandardBannerAdRequestParams
                                              standardBannerAdRequestParams,
                                      AdRequestListener callback) {
        super.requestAd(standardBannerAdRequestParams, callback);

        AsyncRunner.run(() -> loadBannerAd(standardBannerAdRequestParams));
    }

    @Override
    public void showAd(AdNetworkStandardShowParams
                                                      adNetworkStandardShowParams) {
        super.showAd(adNetworkStandardShowParams);

        Logger.i(false, "AdMobStandardBanner",
                 "showStandardBannerAd() Called.");

        if (!(adNetworkStandardShowParams.getAdResponse() instanceof AdMobAdHolder)) {
            Logger.i(false, "AdMobStandardBanner", "The Ad Response Is Not Instance of " + AdNetworkEnum.AD_MOB.name());

            notifyShowFailed(new AdNetworkError(
                    adNetworkStandardShowParams.getAdNetworkZoneId(),
                    AdNetworkEnum.AD_MOB,
                    "The Ad Response Is Not Instance of " + AdNetworkEnum.AD_MOB.name()));
            return;
        }

        AdMobAdHolder adHolder =
                (AdMobAdHolder) adNetworkStandardShowParams.getAdResponse();

        // An AdMobAdHolder filled by another loader, such as a native or interstitial load, has a
        // null view and fails here.
        if (adHolder.getAdView() == null) {
            Logger.i(false, "AdMobStandardBanner", "The Ad Is Null to Show!");

            notifyShowFailed(new AdNetworkError(
                    adNetworkStandardShowParams.getAdNetworkZoneId(),
                    AdNetworkEnum.AD_MOB,
                    "The Ad Is Null to Show!"));
            return;
        }

        AsyncRunner.run(() -> showBannerAd(adNetworkStandardShowParams, adHolder));
    }

    @Override
    public void destroyAd(@NonNull AdNetworkResponse adHolder,
                         @NonNull ViewGroup bannerContainer) {
        super.destroyAd(adHolder, bannerContainer);

        // Other response types reach only the base class; for an AdMobAdHolder the AdView is
        // destroyed too.
        if (adHolder instanceof AdMobAdHolder) {
            ((AdMobAdHolder) adHolder).getAdView().destroy();
        }
    }

    private void loadBannerAd(final StandardBannerAdRequestParams
                                      standardBannerAdRequestParams) {
        // BannerSizes maps the requested banner type to an AdMob size; a null result is treated as
        // a size AdMob cannot serve, and the request fails without a network call.
        AdSize adSize = BannerSizes.toAdSize(standardBannerAdRequestParams.getTapsellPlusBannerType());

        if (adSize != null) {
            AdView adView = new AdView(standardBannerAdRequestParams.getActivity());
            adView.setAdSize(adSize);
            adView.setAdUnitId(standardBannerAdRequestParams.getAdNetworkZoneId());

            // The listener is given the view itself, because AdMob's AdListener callbacks do not
            // pass along the view that loaded.
            adView.setAdListener(new AdMobBannerListener(this,
                                                         standardBannerAdRequestParams,
                                                         adView));

            // Size and unit id are set before loadAd, as AdView needs both before it loads.
            adView.loadAd(adRequest);
        } else {
            String bannerSizeInvalidErrorMessage = "This Banner Size is not Valid for AdMob!";
            Logger.d("AdMobStandardBanner", bannerSizeInvalidErrorMessage);

            notifyRequestFailed(new AdNetworkError(
                    standardBannerAdRequestParams.getAdNetworkZoneId(),
                    AdNetworkEnum.AD_MOB,
                    bannerSizeInvalidErrorMessage));
        }
    }

    private void showBannerAd(final AdNetworkStandardShowParams
                                      adNetworkStandardShowParams,
                              final AdMobAdHolder adHolder) {
        // Each container holds one banner. An empty container gets the view and a shown event,
        // while a container with, say, one existing child gets a show failure and is left
        // unchanged.
        if (adNetworkStandardShowParams.getAdContainer().getChildCount() ==
                0) {
            adNetworkStandardShowParams.getAdContainer().addView(
                    adHolder.getAdView());

            notifyShown(new AdNetworkShown(adNetworkStandardShowParams.getAdNetworkZoneId()));

            // Marks the banner shown only after the view is attached and reported.
            setShown(true);
        } else {
            notifyShowFailed(new AdNetworkError(
                    adNetworkStandardShowParams.getAdNetworkZoneId(),
                    AdNetworkEnum.AD_MOB,
                    "adContainer should not have child!"));
        }
    }
}
