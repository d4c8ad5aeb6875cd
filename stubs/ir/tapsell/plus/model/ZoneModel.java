// Stand-in for the ad SDK's waterfall step: one network's zone id with its extras (Mintegral's "unitId").
package ir.tapsell.plus.model;

import java.util.Map;

public class ZoneModel {
    private final String zoneId;
    private final AdNetworkEnum name;
    private final Map<String, String> extras;

    public ZoneModel(String zoneId, AdNetworkEnum name, Map<String, String> extras) {
        this.zoneId = zoneId;
        this.name = name;
        this.extras = extras;
    }

    public String getZoneId() {
        return zoneId;
    }

    public AdNetworkEnum getName() {
        return name;
    }

    public Map<String, String> getExtras() {
        return extras;
    }
}
