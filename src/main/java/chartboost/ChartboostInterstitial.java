/*
 * Handles an interstitial for one zone, caching it through the Chartboost SDK and showing it from
 * that cache. Results come back through an InterstitialDelegate. The SDK holds a single global
 * delegate, so the constructor installs this ad's delegate and showAd reinstalls it if another ad
 * has replaced it.
 */
package chartboost;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;

import ir.tapsell.plus.AsyncRunner;
import ir.tapsell.plus.Logger;
import ir.tapsell.plus.model.AdNetworkEnum;
import ir.tapsell.plus.model.request.GeneralAdRequestParams;
import ir.tapsell.plus.model.show.AdNetworkShowParams;

import interstitial.InterstitialAdNetworkBase;
import adnetwork.AdNetworkError;
import adnetwork.AdRequestListener;

public class ChartboostInterstitial extends InterstitialAdNetworkBase {

	/**
	 * Holds the delegate last installed by this ad, which showAd compares with the SDK's current
	 * one.
	 */
	private ChartboostDelegate delegate;
	private boolean adRequested = false;

	protected ChartboostInterstitial() {
		setupDelegate();
	}

	private void setupDelegate() {
		this.delegate = new InterstitialDelegate(this);
		Chartboost.setDelegate(delegate);
	}

	private static void showInterstitialNow(AdNetworkShowParams adNetworkShowParams) {
		Chartboost.showInterstitial(adNetworkShowParams.getAdNetworkZoneId());
	}

	/**
	 * Lets the base class record the request, then asks the SDK to cache the zone's interstitial.
	 * The load result arrives later through didCacheInterstitial.
	 */
	@Override
	public void requestAd(GeneralAdRequestParams adRequestParameters, AdRequestListener callback) {
		super.requestAd(adRequestParameters, callback);
		Logger.logInfo(false, "ChartboostInterstitial", "requestInterstitialAd() Called.");
		adRequested = true;
		Chartboost.cacheInterstitial(adRequestParameters.getAdNetworkZoneId());
	}

	/**
	 * A zone with nothing cached is reported as a show failure and never reaches the SDK.
	 * Otherwise the show call is dispatched through AsyncRunner.
	 */
	@Override
	public void showAd(AdNetworkShowParams adNetworkShowParams) {
		super.showAd(adNetworkShowParams);
		Logger.logInfo(false, "ChartboostInterstitial", "showInterstitialAd() Called.");
		if (!Chartboost.hasInterstitial(adNetworkShowParams.getAdNetworkZoneId())) {
			Logger.logError("ChartboostInterstitial", "Ad is not ready");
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

		AsyncRunner.run(() -> showInterstitialNow(adNetworkShowParams));
	}
}
