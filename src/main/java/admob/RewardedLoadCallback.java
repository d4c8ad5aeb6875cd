package admob;

import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import ir.tapsell.plus.model.request.GeneralAdRequestParams;

/**
 * Load callback for one rewarded request; holds the owning adapter and the request params the load
 * started with.
 */
class RewardedLoadCallback extends RewardedAdLoadCallback {
    final AdMobRewardedVideo owner;

    final GeneralAdRequestParams params;

    RewardedLoadCallback(final AdMobRewardedVideo owner,
                         final GeneralAdRequestParams params) {
        this.owner = owner;
        this.params = params;
    }
}
