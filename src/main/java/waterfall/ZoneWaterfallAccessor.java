/*
 * Reads and updates a WaterfallEntry while allowing a null entry or a null waterfall model. Each
 * reader goes through getWaterfallModel and returns null when either is missing. getRequestState
 * instead returns UNKNOWN for a missing entry, which request treats as a reason to run the
 * waterfall. setRequestState on a null entry does nothing, so that state change is lost.
 */
package waterfall;

import ir.tapsell.plus.Logger;
import ir.tapsell.plus.model.RequestStateEnum;
import ir.tapsell.plus.model.WaterfallModel;
import ir.tapsell.plus.model.ZoneModel;

import java.util.List;

class ZoneWaterfallAccessor extends WaterfallBase {

    /**
     * A present entry can still have a null model, since runWaterfall stores null while the
     * waterfall is being fetched.
     */
    private WaterfallModel getWaterfallModel(final WaterfallEntry entry) {

        if (!isValid(entry)) {
            return null;
        }
        return entry.getWaterfall();

    }

    public ZoneModel getZone(WaterfallEntry tapsellWaterfall, String waterfallZoneId) {

        // Null when there is no entry or no model yet. The search is then skipped and null is
        // returned.
        List<ZoneModel> zones = getZones(tapsellWaterfall);

        if (zones != null) {
            // A linear search by network zone id, where the first match wins. With zones "a", "b",
            // "a", a search for "a" returns the first one.
            for (ZoneModel zone : zones) {
                if (zone.getZoneId().equals(waterfallZoneId)) {
                    Logger.i(false, "AdNetwork is ", zone.getName().name());
                    return zone;
                }
            }
        }

        return null;

    }

    public void setRequestState(WaterfallEntry tapsellWaterfall, RequestStateEnum requestState) {
        if (isValid(tapsellWaterfall)) {
            // Only the entry's state changes. Its model and trackers stay as they are.
            tapsellWaterfall.setRequestState(requestState);
        }
    }

    List<ZoneModel> getZones(final WaterfallEntry tapsellWaterfall) {
        final WaterfallModel waterfallModel = getWaterfallModel(tapsellWaterfall);
        if (waterfallModel != null) {
            // The model's list is returned as it is, without copying, so the order is the
            // waterfall's order.
            return waterfallModel.getWaterfall();
        }
        return null;
    }

    public String getRequestId(final WaterfallEntry tapsellWaterfall) {
        final WaterfallModel waterfallModel = getWaterfallModel(tapsellWaterfall);
        if (waterfallModel != null) {
            // Null for a missing entry or model, which also makes getCachedZoneKey return null.
            return waterfallModel.getRequestId();
        }
        return null;
    }

    public RequestStateEnum getRequestState(WaterfallEntry tapsellWaterfall) {
        if (isValid(tapsellWaterfall)) {
            return tapsellWaterfall.getRequestState();
        }
        // A zone with no entry reports UNKNOWN, which request handles like SEND_REQUEST and starts
        // a run.
        return RequestStateEnum.UNKNOWN;
    }

}
