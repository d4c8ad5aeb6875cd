// Stand-in for the ad SDK's show request, as the waterfall receives it; the container is set for banners only.
package ir.tapsell.plus.model.show;

import android.view.ViewGroup;

import ir.tapsell.plus.AdShowListener;
import ir.tapsell.plus.model.AdTypeEnum;
import ir.tapsell.plus.model.ZoneModel;

public class ShowParameter {
    private final String zoneLocalId;
    private final AdTypeEnum adType;
    private final ViewGroup adContainer;
    private final AdShowListener adShowListener;
    private String zoneId;
    private ZoneModel zoneModel;

    public ShowParameter(String zoneLocalId, AdTypeEnum adType, ViewGroup adContainer, AdShowListener adShowListener) {
        this.zoneLocalId = zoneLocalId;
        this.adType = adType;
        this.adContainer = adContainer;
        this.adShowListener = adShowListener;
    }

    public String getZoneLocalId() {
        return zoneLocalId;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public ZoneModel getZoneModel() {
        return zoneModel;
    }

    public void setZoneModel(ZoneModel zoneModel) {
        this.zoneModel = zoneModel;
    }

    public AdTypeEnum getAdType() {
        return adType;
    }

    public AdShowListener getAdShowListener() {
        return adShowListener;
    }

    public ViewGroup getAdContainer() {
        return adContainer;
    }
}
