// Stand-in for the ad SDK's waterfall fetch: the SDK maker's server can't be had, so each zone's network order is answered here.
package ir.tapsell.plus.network;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import ir.tapsell.plus.model.AdNetworkEnum;
import ir.tapsell.plus.model.DefaultErrorModel;
import ir.tapsell.plus.model.WaterfallModel;
import ir.tapsell.plus.model.WaterfallRequestModel;
import ir.tapsell.plus.model.ZoneModel;
import ir.tapsell.plus.WaterfallCache;

public class WaterfallApi {
    /** The order of a zone that setWaterfall has not set. */
    public static AdNetworkEnum[] defaultOrder = {AdNetworkEnum.AD_MOB, AdNetworkEnum.CHARTBOOST, AdNetworkEnum.MINTEGRAL};
    private static final Map<String, AdNetworkEnum[]> orders = new HashMap<>();

    /** Sets a zone's network order (none: every request fails) and drops its cached waterfall. */
    public static synchronized void setWaterfall(String zoneId, AdNetworkEnum... order) {
        orders.put(zoneId, order);
        WaterfallCache.getInstance().put(zoneId, null);
    }

    /** Each network's zone id is its name and the app's zone id, which also serves as Mintegral's unit id. */
    public static void getWaterfall(String serverUrl, String zoneId, WaterfallRequestModel request, ResponseWithErrorHandling<WaterfallModel, DefaultErrorModel> handler) {
        List<ZoneModel> zones = new ArrayList<>();
        AdNetworkEnum[] order;
        synchronized (WaterfallApi.class) {
            order = orders.getOrDefault(zoneId, defaultOrder);
        }
        for (AdNetworkEnum network : order) {
            String networkZoneId = network.name().toLowerCase(Locale.ROOT) + "-" + zoneId;
            zones.add(new ZoneModel(networkZoneId, network, Collections.singletonMap("unitId", networkZoneId)));
        }
        // Answered at once with a null Call and never an error or failure, ignoring serverUrl and
        // request; the SDK itself fetches over OkHttp and passes its Call.
        handler.onResponseRequest(null, new WaterfallModel(UUID.randomUUID().toString(), zones));
    }
}
