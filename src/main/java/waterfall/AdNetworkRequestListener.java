/*
 * Takes the result of one ad network load attempt and passes it back to WaterfallManager. A
 * success marks the zone ready, reports trackers, sends the app its response and clears the zone's
 * error map. A failure records that network's error message under the zone and has the manager try
 * the next network.
 */
package waterfall;

import android.app.Activity;

import ir.tapsell.plus.model.AdNetworkEnum;
import ir.tapsell.plus.model.request.AdRequestParameters;

import java.util.HashMap;
import java.util.Map;

import adnetwork.AdLoadCallback;
import adnetwork.AdNetworkError;

class AdNetworkRequestListener extends AdLoadCallback {

    final WaterfallManager manager;
    final AdRequestParameters parameters;
    final Activity activity;

    AdNetworkRequestListener(WaterfallManager manager, AdRequestParameters parameters, Activity activity) {
        this.manager = manager;
        this.parameters = parameters;
        this.activity = activity;
    }

    @Override
    public void onNetworkSuccess(AdNetworkEnum name, String networkZoneId, String localId) {
        super.onNetworkSuccess(name, networkZoneId, localId);
        // State becomes IS_READY here, on this thread. The later DELIVERED change happens inside
        // the callback posted by notifyCachedResponse.
        manager.onNetworkResponse(localId, networkZoneId);
        manager.notifyCachedResponse(parameters);
        // The error map is keyed by server zone id, not local id, so it is removed with
        // parameters.getZoneId().
        manager.adNetworkByZone.remove(parameters.getZoneId());
    }

    @Override
    public void onNetworkFailure(AdNetworkError error) {
        // The map is per zone, then per network. A second error from the same network replaces its
        // earlier message.
        Map<AdNetworkEnum, String> cache = manager.adNetworkByZone.get(parameters.getZoneId());
        if (cache != null) {
            cache.put(error.getAdNetwork(), error.getErrorMessage());
        } else {
            cache = new HashMap<>();
            cache.put(error.getAdNetwork(), error.getErrorMessage());
            manager.adNetworkByZone.put(parameters.getZoneId(), cache);
        }
        // The error must be recorded before this call. If no network is left, chooseAdNetwork
        // writes this map into the failure message.
        manager.onNetworkFailure(parameters, activity, error);
    }

    @Override
    public void onNetworkNativeResponse(AdNetworkEnum name, String networkAdId, String zoneId) {
        super.onNetworkNativeResponse(name, networkAdId, zoneId);
        manager.notifyNativeResponse(parameters, networkAdId);
    }

}
