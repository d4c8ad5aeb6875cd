package waterfall;

import android.app.Activity;

import ir.tapsell.plus.model.AdNetworkEnum;
import ir.tapsell.plus.model.request.AdRequestParameters;

import java.util.HashMap;
import java.util.Map;

import adnetwork.AdLoadCallback;
import adnetwork.AdNetworkError;

/**
 * Receives the load result of one network in the request waterfall for one zone.
 */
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
    public void onNetworkSuccess(AdNetworkEnum name, String networkAdId, String zoneId) {
        super.onNetworkSuccess(name, networkAdId, zoneId);
        // Marks the zone ready before the app is notified. The notify step then moves it to
        // DELIVERED.
        manager.onNetworkResponse(zoneId, networkAdId);
        manager.notifyCachedResponse(parameters);
        // The per-zone error log is dropped once any network succeeds, so it never appears in a
        // later failure message.
        manager.adNetworkByZone.remove(parameters.getZoneId());
    }

    @Override
    public void onNetworkAdLoaded(AdNetworkError error) {
        // Collects one message per network for this zone. A repeat error from the same network
        // overwrites the earlier one.
        Map<AdNetworkEnum, String> cache = manager.adNetworkByZone.get(parameters.getZoneId());
        if (cache != null) {
            cache.put(error.getAdNetwork(), error.getErrorMessage());
        } else {
            cache = new HashMap<>();
            cache.put(error.getAdNetwork(), error.getErrorMessage());
            manager.adNetworkByZone.put(parameters.getZoneId(), cache);
        }
        // The error is logged before the next network is tried.
        manager.onNetworkAdLoaded(parameters, activity, error);
    }

    @Override
    public void onNetworkError(AdNetworkEnum name, String error, String zoneId) {
        super.onNetworkError(name, error, zoneId);
        manager.notifyNativeResponse(parameters, error);
    }

}
