// Stand-in for the ad SDK's rewarded video implementation base.
package rewarded;

import app.adnetwork.AdNetworkBase;

public abstract class RewardedAdNetworkBase extends AdNetworkBase {
}
