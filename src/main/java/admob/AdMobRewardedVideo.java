/*
 * Loads and shows AdMob rewarded ads for one zone through the rewarded base class hooks.
 * onRequestCompleted starts RewardedAd.load on AsyncRunner, and RewardedLoadCallback wraps the
 * result in an AdMobAdHolder. onShowRequested validates that holder and attaches
 * RewardedShowCallback for shown and closed events. It then shows the ad with
 * RewardedEarnedListener, which reports the reward.
 */
package admob;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardedAd;

import ir.tapsell.plus.AsyncRunner;
import ir.tapsell.plus.Logger;
import ir.tapsell.plus.model.AdNetworkEnum;
import ir.tapsell.plus.model.request.GeneralAdRequestParams;
import ir.tapsell.plus.model.show.AdNetworkShowParams;

import rewarded.RewardedVideoAdNetworkBase;
import adnetwork.AdRequestListener;
import adnetwork.AdNetworkError;

public class AdMobRewardedVideo extends RewardedVideoAdNetworkBase {
    private final AdRequest adRequest;

    public AdMobRewardedVideo(AdRequest adRequest) {
        this.adRequest = adRequest;
    }

    /**
     * Reuses the AdRequest from construction; the callback keeps the params so it can tag load
     * errors with their zone id.
     */
    private void loadRewardedAd(final GeneralAdRequestParams params) {
        RewardedAd.load(params.getActivity(), params.getAdNetworkZoneId(),
                        adRequest, new RewardedLoadCallback(this,
                                                            params));
    }

    /**
     * Unlike the interstitial path, the activity comes from the holder rather than from the show
     * params, and the reward listener gets the same holder for its zone id.
     */
    private void showRewardedAd(final AdMobAdHolder adHolder) {
        adHolder.getRewardedAd().show(adHolder.getActivity(),
                                      new RewardedEarnedListener(this, adHolder));
    }

    @Override
    public void onRequestCompleted(GeneralAdRequestParams generalAdRequestParams,
                                   AdRequestListener callback) {
        super.onRequestCompleted(generalAdRequestParams, callback);

        Logger.i(false, "AdMobRewardedVideo",
                 "requestRewardedVideoAd " +
                         generalAdRequestParams.getAdNetworkZoneId());

        AsyncRunner.run(() -> loadRewardedAd(generalAdRequestParams));
    }

    @Override
    public void onShowRequested(AdNetworkShowParams adNetworkShowParams) {
        super.onShowRequested(adNetworkShowParams);

        Logger.i(false, "AdMobRewardedVideo",
                 "showRewardedVideoAd() Called.");

        // Anything but an AdMobAdHolder cannot carry a rewarded ad, so the show fails before any
        // AdMob call.
        if (!(adNetworkShowParams.getAdResponse() instanceof AdMobAdHolder)) {
            Logger.i(false, "AdMobRewardedVideo",
                     "The Ad Response Is Not Instance of " + AdNetworkEnum.AD_MOB.name());

            notifyShowFailed(new AdNetworkError(
                    adNetworkShowParams.getAdNetworkZoneId(),
                    AdNetworkEnum.AD_MOB,
                    "The Ad Response Is Not Instance of " + AdNetworkEnum.AD_MOB.name()));
            return;
        }

        AdMobAdHolder adHolder =
                (AdMobAdHolder) adNetworkShowParams.getAdResponse();

        if (adHolder.getRewardedAd() == null) {
            Logger.i(false, "AdMobRewardedVideo",
                     "The Ad Is Null to Show!");

            notifyShowFailed(new AdNetworkError(
                    adNetworkShowParams.getAdNetworkZoneId(),
                    AdNetworkEnum.AD_MOB,
                    "The Ad Is Null to Show!"));
            return;
        }

        // Set before the show call runs so that the shown and dismissed events reach this adapter.
        adHolder.getRewardedAd().setFullScreenContentCallback(
                new RewardedShowCallback(this, adHolder));

        AsyncRunner.run(() -> showRewardedAd(adHolder));
    }
}
