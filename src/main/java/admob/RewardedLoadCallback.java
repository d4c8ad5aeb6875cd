/*
 * Turns the outcome of an AdMob rewarded-ad load into adapter events. A loaded ad is wrapped in a
 * new AdMobAdHolder with only its rewarded slot set and reported through notifyLoaded; a failure
 * becomes an AD_MOB request error carrying the params' zone id and AdMob's message.
 */
package admob;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import adnetwork.AdNetworkError;
import ir.tapsell.plus.model.AdNetworkEnum;
import ir.tapsell.plus.model.request.GeneralAdRequestParams;

class RewardedLoadCallback extends RewardedAdLoadCallback {
    final AdMobRewardedVideo owner;

    final GeneralAdRequestParams params;

    RewardedLoadCallback(final AdMobRewardedVideo owner,
                         final GeneralAdRequestParams params) {
        this.owner = owner;
        this.params = params;
    }

    @Override
    public void onAdLoaded(RewardedAd rewardedAd) {
        AdMobAdHolder adHolder = new AdMobAdHolder();
        adHolder.setRewardedAd(rewardedAd);
        owner.notifyLoaded(adHolder);
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        owner.notifyRequestFailed(new AdNetworkError(params.getAdNetworkZoneId(), AdNetworkEnum.AD_MOB, error.getMessage()));
    }
}
