// Stand-in for the ad SDK's request of one zone, as the waterfall receives it.
package ir.tapsell.plus.model.request;

import ir.tapsell.plus.AdRequestCallback;
import ir.tapsell.plus.model.AdTypeEnum;

public class AdRequestParameters {
    private final String zoneId;
    private final String zoneLocalId;
    private final AdTypeEnum adType;
    private final AdRequestCallback adRequestCallback;

    public AdRequestParameters(String zoneId, String zoneLocalId, AdTypeEnum adType, AdRequestCallback adRequestCallback) {
        this.zoneId = zoneId;
        this.zoneLocalId = zoneLocalId;
        this.adType = adType;
        this.adRequestCallback = adRequestCallback;
    }

    public String getZoneId() {
        return zoneId;
    }

    public String getZoneLocalId() {
        return zoneLocalId;
    }

    public AdTypeEnum getAdType() {
        return adType;
    }

    public AdRequestCallback getAdRequestCallback() {
        return adRequestCallback;
    }
}
