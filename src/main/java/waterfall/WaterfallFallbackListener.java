/*
 * Continues a request that had no cached waterfall once the server fetch ends. On success, the
 * response handler has already cached the waterfall, so runWaterfall is run again and takes the
 * cached path. On error, the app gets a failure.
 */
package waterfall;

import android.app.Activity;

import banner.ActivityState;
import ir.tapsell.plus.model.request.AdRequestParameters;
import debug.DebugLogger;
import debug.LogLevel;

class WaterfallFallbackListener extends WaterfallListener {

    final WaterfallManager manager;
    final Activity activity;
    final AdRequestParameters parameters;

    WaterfallFallbackListener(WaterfallManager manager, Activity activity, AdRequestParameters parameters) {
        this.manager = manager;
        this.activity = activity;
        this.parameters = parameters;
    }

    @Override
    public void onSuccess() {
        // The fetch can finish after the activity is gone. In that case the request fails rather
        // than loading ads into a dead activity.
        if (ActivityState.isDead(activity)) {
            manager.notifyFailure(parameters, "Get Waterfall Takes So Long, and Activity is Dead!");
        } else {
            manager.runWaterfall(activity, parameters);
        }
    }

    @Override
    public void onError(String error) {
        DebugLogger.getInstance().log(activity, "No Waterfall in Cache and Waterfall API has Error: " + error, LogLevel.ERROR);
        // notifyFailure marks the zone FINISHED, so the next request for it starts a fresh run.
        manager.notifyFailure(parameters, "No Waterfall in Cache and Waterfall API has Error: " + error);
    }

}
