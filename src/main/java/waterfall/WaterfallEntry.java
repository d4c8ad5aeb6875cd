/*
 * Holds one zone's waterfall state: the server zone id, the waterfall model, the request state and
 * trackers keyed by network zone id. runWaterfall stores an entry with a null model while the
 * waterfall is still being fetched. The model is filled in once the fetch finishes and
 * runWaterfall runs again.
 */
package waterfall;

import ir.tapsell.plus.model.RequestStateEnum;
import ir.tapsell.plus.model.WaterfallModel;
import ir.tapsell.plus.model.ZoneModelTracker;

import java.util.LinkedHashMap;

class WaterfallEntry {
    private String zoneId;
    private RequestStateEnum requestState;
    private WaterfallModel waterfall;
    /**
     * Insertion order is kept. Putting an existing network zone id again replaces the tracker but
     * keeps its first position.
     */
    private final LinkedHashMap<String, ZoneModelTracker> trackers;

    public WaterfallEntry(String zoneId, WaterfallModel waterfall) {
        this.zoneId = zoneId;
        this.waterfall = waterfall;
        // A new entry starts in SEND_REQUEST, which request treats as a reason to run the
        // waterfall.
        requestState = RequestStateEnum.SEND_REQUEST;
        trackers = new LinkedHashMap<>();
    }

    public RequestStateEnum getRequestState() {
        return requestState;
    }

    public void setRequestState(RequestStateEnum requestState) {
        this.requestState = requestState;
    }

    public void putTracker(String networkZoneId, ZoneModelTracker zoneModel) {
        trackers.put(networkZoneId, zoneModel);
    }

    public WaterfallModel getWaterfall() {
        return waterfall;
    }

    public String getZoneId() {
        return zoneId;
    }

    /**
     * Returns the live map, so changes by callers affect this entry.
     */
    public LinkedHashMap<String, ZoneModelTracker> getTrackers() {
        return trackers;
    }

}
