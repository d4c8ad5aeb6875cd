/*
 * Forwards Chartboost interstitial callbacks to the owning ChartboostInterstitial. It wraps the
 * location string the ad was cached under into a response object for load and into shown objects
 * for display and dismiss.
 */
package chartboost;

import com.chartboost.sdk.ChartboostDelegate;

import adnetwork.AdNetworkResponse;
import adnetwork.AdNetworkShown;

class InterstitialDelegate extends ChartboostDelegate {

	final ChartboostInterstitial owner;

	InterstitialDelegate(ChartboostInterstitial ownerAd) {
		this.owner = ownerAd;
	}

	@Override
	public void didCacheInterstitial(String location) {
		owner.notifyLoaded(new AdNetworkResponse(location));
	}

	@Override
	public void didDisplayInterstitial(String location) {
		owner.notifyShown(new AdNetworkShown(location));
	}

	@Override
	public void didDismissInterstitial(String location) {
		owner.notifyClosed(new AdNetworkShown(location));
	}
}
