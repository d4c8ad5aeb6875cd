/*
 * Forwards Chartboost rewarded-video callbacks to the owning ChartboostRewardedVideo. It turns
 * each SDK location into the response, error or shown object that the matching notify method
 * expects.
 */
package chartboost;

import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;

import adnetwork.AdNetworkError;
import adnetwork.AdNetworkResponse;
import adnetwork.AdNetworkShown;
import ir.tapsell.plus.model.AdNetworkEnum;

class RewardedVideoDelegate extends ChartboostDelegate {

	final ChartboostRewardedVideo owner;

	RewardedVideoDelegate(ChartboostRewardedVideo ownerAd) {
		this.owner = ownerAd;
	}

	@Override
	public void didCacheRewardedVideo(String location) {
		owner.notifyLoaded(new AdNetworkResponse(location));
	}

	/**
	 * The impression error is converted to text with String.valueOf, so a null error becomes the
	 * message "null".
	 */
	@Override
	public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
		owner.notifyRequestFailed(new AdNetworkError(location, AdNetworkEnum.CHARTBOOST, String.valueOf(error)));
	}

	@Override
	public void didDisplayRewardedVideo(String location) {
		owner.notifyShown(new AdNetworkShown(location));
	}

	/**
	 * Only the location is forwarded to the owner; the reward amount passed by the SDK is not
	 * used.
	 */
	@Override
	public void didCompleteRewardedVideo(String location, int reward) {
		owner.notifyRewarded(new AdNetworkShown(location));
	}

	@Override
	public void didDismissRewardedVideo(String location) {
		owner.notifyClosed(new AdNetworkShown(location));
	}
}
