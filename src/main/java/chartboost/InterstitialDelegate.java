package chartboost;

import com.chartboost.sdk.ChartboostDelegate;

/**
 * Ties SDK delegate callbacks to the one interstitial that registered it.
 */
class InterstitialDelegate extends ChartboostDelegate {

	final ChartboostInterstitial owner;

	InterstitialDelegate(ChartboostInterstitial ownerAd) {
		this.owner = ownerAd;
	}
}
