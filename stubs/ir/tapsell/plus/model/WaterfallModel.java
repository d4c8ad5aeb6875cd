// Stand-in for the ad SDK's waterfall: the zone's networks in the order to try them.
package ir.tapsell.plus.model;

import java.util.List;

public class WaterfallModel {
    private final String requestId;
    private final List<ZoneModel> waterfall;

    public WaterfallModel(String requestId, List<ZoneModel> waterfall) {
        this.requestId = requestId;
        this.waterfall = waterfall;
    }

    public String getRequestId() {
        return requestId;
    }

    public List<ZoneModel> getWaterfall() {
        return waterfall;
    }
}
