// Stand-in for the ad SDK's callback of one network request in a waterfall.
package adnetwork;

import ir.tapsell.plus.model.AdNetworkEnum;

public abstract class AdLoadCallback {
    public void onNetworkSuccess(AdNetworkEnum name, String networkZoneId, String localId) {
    }

    public void onNetworkFailure(AdNetworkError error) {
    }

    public void onNetworkNativeResponse(AdNetworkEnum name, String networkAdId, String zoneId) {
    }
}
