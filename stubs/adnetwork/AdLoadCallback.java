// Stand-in for the ad SDK's callback of one network request in a waterfall.
package adnetwork;

import ir.tapsell.plus.model.AdNetworkEnum;

public abstract class AdLoadCallback {
    public void onNetworkSuccess(AdNetworkEnum name, String networkAdId, String zoneId) {
    }

    public void onNetworkAdLoaded(AdNetworkError error) {
    }

    public void onNetworkError(AdNetworkEnum name, String error, String zoneId) {
    }
}
