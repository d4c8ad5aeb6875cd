/*
 * Handles a rewarded video for one zone, caching and showing it through the Chartboost SDK. A
 * RewardedVideoDelegate delivers the load, failure, display, reward and dismiss events. The SDK
 * keeps one delegate for all ads, so the constructor installs this ad's delegate and showAd
 * restores it if it was replaced.
 */
package chartboost;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;

import ir.tapsell.plus.AsyncRunner;
import ir.tapsell.plus.Logger;
import ir.tapsell.plus.model.AdNetworkEnum;
import ir.tapsell.plus.model.request.GeneralAdRequestParams;
import ir.tapsell.plus.model.show.AdNetworkShowParams;

import rewarded.RewardedVideoAdNetworkBase;
import adnetwork.AdNetworkError;
import adnetwork.AdRequestListener;

public class ChartboostRewardedVideo extends RewardedVideoAdNetworkBase {

	private ChartboostDelegate delegate;
	private boolean adRequested = false;

	protected ChartboostRewardedVideo() {
		setupDelegate();
	}

	private void setupDelegate() {
		this.delegate = new RewardedVideoDelegate(this);
		Chartboost.setDelegate(delegate);
	}

	private static void showRewardedVideoNow(AdNetworkShowParams adNetworkShowParams) {
		Chartboost.showRewardedVideo(adNetworkShowParams.getAdNetworkZoneId());
	}

	/**
	 * Base-class bookkeeping runs first, then the SDK caches the zone's video. Success or failure
	 * comes back through didCacheRewardedVideo or didFailToLoadRewardedVideo.
	 */
	@Override
	public void requestAd(GeneralAdRequestParams adRequestParameters, AdRequestListener callback) {
		super.requestAd(adRequestParameters, callback);
		Logger.logInfo(false, "ChartboostRewardedVideo", "requestRewardedVideoAd() Called.");
		adRequested = true;
		Chartboost.cacheRewardedVideo(adRequestParameters.getAdNetworkZoneId());
	}

	/**
	 * A zone without a cached video is reported as "Ad is not ready" and the method returns early.
	 * Otherwise the delegate is restored if needed and the show runs through AsyncRunner.
	 */
	@Override
	public void showAd(AdNetworkShowParams adNetworkShowParams) {
		super.showAd(adNetworkShowParams);

		Logger.logInfo(false, "ChartboostRewardedVideo", "show");
		if (!Chartboost.hasRewardedVideo(adNetworkShowParams.getAdNetworkZoneId())) {
			Logger.logError("ChartboostRewardedVideo", "Ad is not ready");
			notifyShowFailed(new AdNetworkError(
					adNetworkShowParams.getAdNetworkZoneId(),
					AdNetworkEnum.CHARTBOOST,
					"Ad is not ready"
			));
			return;
		}

		// The delegate is shared by the SDK and may have been replaced by another ad
		if (!Chartboost.getDelegate().equals(delegate))
			setupDelegate();

		AsyncRunner.run(() -> showRewardedVideoNow(adNetworkShowParams));
	}
}
