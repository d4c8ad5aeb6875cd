// Stand-in for the ad SDK's interstitial implementation base.
package interstitial;

import app.adnetwork.AdNetworkBase;

public abstract class InterstitialAdNetworkBase extends AdNetworkBase {
}
