/*
 * Reports the user earning a reward in a shown rewarded ad to the adapter's notifyRewarded, tagged
 * with the holder's zone id; the reward item's type and amount are not passed on.
 */
package admob;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

import adnetwork.AdNetworkShown;

public final class RewardedEarnedListener implements OnUserEarnedRewardListener {

    public final AdMobRewardedVideo owner;

    public final AdMobAdHolder adHolder;

    public RewardedEarnedListener(final AdMobRewardedVideo owner,
                                  final AdMobAdHolder adHolder) {
        this.owner = owner;
        this.adHolder = adHolder;
    }

    @Override
    public void onUserEarnedReward(RewardItem rewardItem) {
        owner.notifyRewarded(new AdNetworkShown(adHolder.getZoneId()));
    }
}
