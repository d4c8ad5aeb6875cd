package chartboost;

import com.chartboost.sdk.ChartboostDelegate;

/**
 * Ties SDK delegate callbacks to the one rewarded video that registered it.
 */
class RewardedVideoDelegate extends ChartboostDelegate {

	final ChartboostRewardedVideo owner;

	RewardedVideoDelegate(ChartboostRewardedVideo ownerAd) {
		this.owner = ownerAd;
	}
}
