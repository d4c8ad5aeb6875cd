/*
 * Passes the show events for one ShowParameter back to WaterfallManager. An error records the
 * failure and moves the show on to the next zone in the waterfall. Shown, native-shown and closed
 * events record the zone that showed and mark the zone finished. Clicks and dismissals become the
 * app's rewarded and closed callbacks.
 */
package waterfall;

import android.app.Activity;

import ir.tapsell.plus.adNetworks.general.nativeAdType.GeneralNativeAdModel;
import ir.tapsell.plus.Logger;
import ir.tapsell.plus.model.show.ShowParameter;

import adnetwork.AdNetworkError;
import adnetwork.AdNetworkShown;
import adnetwork.AdShowCallback;

class ShowAdCallback implements AdShowCallback {
    final WaterfallManager manager;
    final ShowParameter parameter;
    final Activity activity;

    ShowAdCallback(WaterfallManager manager, ShowParameter parameter, Activity activity) {
        this.manager = manager;
        this.parameter = parameter;
        this.activity = activity;
    }

    @Override
    public void onError(AdNetworkError error) {
        Logger.i(false, "WaterfallManager", "onError");
        manager.saveNetworkResult(parameter.getZoneLocalId(), error);
        // Retries with the next show zone. When none is left, runWaterfallForShowAd reports the
        // error to the app instead.
        manager.runWaterfallForShowAd(activity, parameter);
    }

    @Override
    public void onAdShown(AdNetworkShown networkAdModel) {
        manager.recordNetworkZone(parameter.getZoneLocalId(), parameter.getZoneModel().getZoneId());
        // true means the show trackers are reported before the app's onOpened call.
        manager.notifyAdShown(parameter, true);
    }

    @Override
    public void onNativeAdShown(AdNetworkShown nativeAdModel) {
        manager.recordNetworkZone(parameter.getZoneLocalId(), parameter.getZoneModel().getZoneId());
        manager.notifyNativeAdOpened(parameter, (GeneralNativeAdModel) nativeAdModel);
    }

    @Override
    public void onAdClicked(AdNetworkShown networkAdModel) {
        // A click reaches the app as onRewarded.
        manager.notifyRewardedAd(parameter);
    }


    @Override
    public void onAdClosed(AdNetworkShown networkAdModel) {
        manager.recordNetworkZone(parameter.getZoneLocalId(), parameter.getZoneModel().getZoneId());
        // Passes false, so the state becomes FINISHED and onOpened is sent, but show trackers are
        // not reported.
        manager.notifyAdShown(parameter, false);
    }

    @Override
    public void onAdDismissed(AdNetworkShown networkAdModel) {
        // For rewarded video and interstitial ads, this also destroys the ad after posting the
        // app's onClosed.
        manager.notifyAdClosed(parameter);
    }

}
