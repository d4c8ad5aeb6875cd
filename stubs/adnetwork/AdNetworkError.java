// Stand-in for the ad SDK's error of one network's zone.
package adnetwork;

import ir.tapsell.plus.model.AdNetworkEnum;

public class AdNetworkError {
    private final String zoneId;
    private final AdNetworkEnum adNetwork;
    private final String errorMessage;

    public AdNetworkError(String zoneId, AdNetworkEnum adNetwork, String errorMessage) {
        this.zoneId = zoneId;
        this.adNetwork = adNetwork;
        this.errorMessage = errorMessage;
    }

    public String getZoneId() {
        return zoneId;
    }

    public AdNetworkEnum getAdNetwork() {
        return adNetwork;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
