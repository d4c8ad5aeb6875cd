// Stand-in for the ad SDK's rewarded video implementation base with request and show hooks (the app's app.ads.AdNetworkAdapter).
package rewarded;

import app.ads.AdNetworkAdapter;

public abstract class RewardedVideoAdNetworkBase extends AdNetworkAdapter {
}
