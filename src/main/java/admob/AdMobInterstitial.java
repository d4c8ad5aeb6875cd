/*
 * Loads and shows AdMob interstitial ads for one zone. requestAd hands the load to AsyncRunner,
 * and InterstitialLoadCallback wraps the loaded ad in an AdMobAdHolder and reports it through
 * notifyLoaded. showAd later gets that holder back inside the show params, validates it, attaches
 * FullScreenShowCallback and shows the ad through AsyncRunner. The AdRequest given at construction
 * is reused for every load.
 */
package admob;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import ir.tapsell.plus.AsyncRunner;
import ir.tapsell.plus.Logger;
import ir.tapsell.plus.model.AdNetworkEnum;
import ir.tapsell.plus.model.request.GeneralAdRequestParams;
import ir.tapsell.plus.model.show.AdNetworkShowParams;

import interstitial.InterstitialAdNetworkBase;
import adnetwork.AdRequestListener;
import adnetwork.AdNetworkError;

public class AdMobInterstitial extends InterstitialAdNetworkBase {
    /**
     * Request options supplied by AdMobNetwork from its config extra; every load this instance
     * makes shares them.
     */
    private final AdRequest adRequest;

    public AdMobInterstitial(AdRequest adRequest) {
       this.adRequest = adRequest;
    }


    /**
     * The result arrives later in InterstitialLoadCallback, which keeps the params so that a
     * failure can be tagged with their zone id.
     */
    private void loadAd(final GeneralAdRequestParams params) {
        InterstitialAd.load(params.getActivity(), params.getAdNetworkZoneId(),
                            adRequest, new InterstitialLoadCallback(this,
                                                                    params));
    }

    /**
     * Shows on the activity from the show params, not on the one used for loading.
     */
    private static void showAd(final AdMobAdHolder adHolder,
                               final AdNetworkShowParams params) {
        adHolder.getInterstitialAd().show(params.getActivity());
    }

    @Override
    public void requestAd(GeneralAdRequestParams params,
                                       AdRequestListener callback) {
        super.requestAd(params, callback);

        Logger.i(false, "AdMobInterstitial",
                 "requestInterstitialAd() Called.");

        AsyncRunner.run(() -> loadAd(params));
    }

    @Override
    public void showAd(AdNetworkShowParams adNetworkShowParams) {
        super.showAd(adNetworkShowParams);

        Logger.i(false, "AdMobInterstitial",
                 "showInterstitialAd() Called.");

        // A holder from another network or a plain response cannot carry an interstitial, so the
        // show fails with an error naming AD_MOB.
        if (!(adNetworkShowParams.getAdResponse() instanceof AdMobAdHolder)) {
            Logger.i(false, "AdMobInterstitial",
                     "The Ad Response Is Not Instance of " + AdNetworkEnum.AD_MOB.name());

            notifyShowFailed(new AdNetworkError(
                    adNetworkShowParams.getAdNetworkZoneId(),
                    AdNetworkEnum.AD_MOB,
                    "The Ad Response Is Not Instance of " + AdNetworkEnum.AD_MOB.name()));
            return;
        }

        AdMobAdHolder adHolder =
                (AdMobAdHolder) adNetworkShowParams.getAdResponse();

        if (adHolder.getInterstitialAd() == null) {
            Logger.i(false, "AdMobInterstitial",
                     "The Ad Is Null to Show!");

            notifyShowFailed(new AdNetworkError(
                    adNetworkShowParams.getAdNetworkZoneId(),
                    AdNetworkEnum.AD_MOB,
                    "The Ad Is Null to Show!"));
            return;
        }

        // The callback is attached before the show call so that the shown and dismissed events
        // reach this adapter.
        adHolder.getInterstitialAd().setFullScreenContentCallback(
                new FullScreenShowCallback(this, adNetworkShowParams));

        AsyncRunner.run(() -> showAd(adHolder, adNetworkShowParams));
    }
}
