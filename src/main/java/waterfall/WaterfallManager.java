/*
 * Runs the ad waterfall for a zone, keeping per-zone state in the WaterfallStore singleton.
 * request either answers from an ad already loaded, drops the call while a run is in progress, or
 * starts a run. A run uses the cached waterfall, refreshing it from the server in the background,
 * or fetches the waterfall first. Networks are then tried one at a time, with each failure coming
 * back through AdNetworkRequestListener until one loads or none is left. show walks the waterfall
 * in the same way through getNextZoneToShow and ShowAdCallback, and most app callbacks are posted
 * through AsyncRunner.run.
 */
package waterfall;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;

import banner.BannerSizes;
import banner.StackTraceHolder;
import config.AdConfig;
import ir.tapsell.plus.AsyncRunner;
import ir.tapsell.plus.Logger;
import ir.tapsell.plus.TapsellPlusManager;
import ir.tapsell.plus.adNetworks.general.nativeAdType.GeneralNativeAdModel;
import ir.tapsell.plus.model.AdMobNativeAdModel;
import ir.tapsell.plus.model.AdNetworkEnum;
import ir.tapsell.plus.model.AdTypeEnum;
import ir.tapsell.plus.model.RequestStateEnum;
import ir.tapsell.plus.model.TapsellPlusAdModel;
import ir.tapsell.plus.model.TapsellPlusErrorModel;
import ir.tapsell.plus.model.TapsellPlusNativeAdModel;
import ir.tapsell.plus.model.WaterfallModel;
import ir.tapsell.plus.model.WaterfallRequestModel;
import ir.tapsell.plus.model.ZoneModel;
import ir.tapsell.plus.model.ZoneModelTracker;
import ir.tapsell.plus.model.request.AdRequestParameters;
import ir.tapsell.plus.model.request.StandardBannerAdRequestParameters;
import ir.tapsell.plus.model.show.ShowParameter;
import ir.tapsell.plus.network.WaterfallApi;
import ir.tapsell.plus.WaterfallCache;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import tracker.ShowTrackerReporter;
import tracker.ZoneTrackerReporter;
import adnetwork.AdNetworkError;

public class WaterfallManager {

    /**
     * Keyed by server zone id, then by network. AdNetworkRequestListener fills it on failures. It
     * is removed when a network loads or when every network has failed.
     */
    final Map<String, Map<AdNetworkEnum, String>> adNetworkByZone = new HashMap<>();

    public void request(Activity activity, @NonNull AdRequestParameters parameters) {
        Logger.i(false, "WaterfallManager", "request() Called.");
        // State is looked up by local zone id, while the waterfall cache below is keyed by server
        // zone id.
        final RequestStateEnum requestState = WaterfallStore.getInstance().getRequestState(parameters.getZoneLocalId());
        // There is no default branch, so a state not listed here does nothing.
        switch (requestState) {
            case IS_READY:
            case DELIVERED:
                // Both states answer again with the ad already loaded, without asking any network.
                notifyCachedResponse(parameters);
                break;
            case IN_REQUEST:
                Logger.w("WaterfallManager", "Previous Request is Still Trying ...");
                break;
            case UNKNOWN:
            case SEND_REQUEST:
            case FINISHED:
                // FINISHED is set after a show or a failure, so the next request starts a fresh
                // run.
                runWaterfall(activity, parameters);
                break;
        }
    }

    public void show(Activity activity, ShowParameter parameter) {
        Logger.i(false, "WaterfallManager", "show() Called.");
        // Unlike request, show does not check the request state first.
        runWaterfallForShowAd(activity, parameter);
    }

    void runWaterfall(Activity activity, @NonNull AdRequestParameters parameters) {
        Logger.i(false, "WaterfallManager", "runWaterfall() Called.");
        WaterfallModel waterfallModel = getWaterfallFromCache(parameters.getZoneId());
        if (waterfallModel != null) {
            // The refresh starts before storeWaterfall. Its result only rewrites the cache for
            // later runs, while this run goes on with the cached copy.
            fetchWaterfallFromServer(parameters);
            storeWaterfall(activity, parameters, waterfallModel);
        } else {
            // Without a cache, the request waits for the server, and WaterfallFallbackListener
            // calls this method again once the response is cached. Until then the zone is in
            // request, so a second request for it is dropped.
            WaterfallStore.getInstance().putWaterfall(parameters.getZoneId(), parameters.getZoneLocalId(), null);
            markInRequest(parameters.getZoneLocalId());
            getWaterfallFromServer(parameters, new WaterfallFallbackListener(this, activity, parameters));
        }
    }

    @Nullable
    private WaterfallModel getWaterfallFromCache(String zoneId) {
        Logger.i(false, "WaterfallManager", "getWaterfallFromCache() Called.");
        try {
            // A missing cached value makes Gson return null, and a parse error is caught and
            // returns null. Either way the server path runs.
            return new Gson().fromJson(WaterfallCache.getInstance().get(zoneId), WaterfallModel.class);
        } catch (Exception e) {
            return null;
        }

    }

    private void fetchWaterfallFromServer(AdRequestParameters parameters) {
        Logger.i(false, "WaterfallManager", "fetchWaterfallFromServer() Called.");
        getWaterfallFromServer(parameters, new WaterfallFetchListener(this));
    }

    @NonNull
    private WaterfallRequestModel buildWaterfallRequest(@NonNull AdRequestParameters parameters) {
        // The request carries the app and device fields from AdConfig, plus a stack trace when
        // that is enabled.
        WaterfallRequestModel waterfallRequestModel = new WaterfallRequestModel(
                StackTraceHolder.getInstance().getStackTraceIfEnabled(),
                AdConfig.getInstance().getAppId(),
                AdConfig.getInstance().getSdkVersion(),
                AdConfig.getInstance().getPackageName(),
                AdConfig.getInstance().getDeviceInfo().getModel(),
                AdConfig.getInstance().getDeviceInfo().getOsVersion()
        );
        // Only standard banner requests send a size string.
        if (parameters instanceof StandardBannerAdRequestParameters) {
            waterfallRequestModel.setSize(BannerSizes.toSizeString(((StandardBannerAdRequestParameters) parameters).getBannerType()));
        }
        return waterfallRequestModel;
    }

    /**
     * The background refresh and the blocking fetch both come through here. The listener passed in
     * decides what happens after the response.
     */
    private void getWaterfallFromServer(@NonNull AdRequestParameters parameters, WaterfallListener fallbackListener) {
        Logger.i(false, "WaterfallManager", "getWaterfallFromServer() Called.");
        WaterfallApi.getWaterfall(
                AdConfig.getInstance().getServerUrl(),
                parameters.getZoneId(),
                buildWaterfallRequest(parameters),
                new WaterfallResponseHandler(this, parameters, fallbackListener)
        );
    }

    void logWaterfallFailure(String error) {
        Logger.d("WaterfallManager", "onWaterfallFailed: " + error);
    }

    void cacheWaterfallResponse(String zoneId, WaterfallModel waterfallModel) {
        Logger.i(false, "WaterfallManager", "onWaterfallResponse() Called.");
        // Stored as JSON under the server zone id, the same key getWaterfallFromCache reads.
        WaterfallCache.getInstance().put(zoneId, new Gson().toJson(waterfallModel));
    }

    private void storeWaterfall(Activity activity, AdRequestParameters parameters, WaterfallModel waterfallModel) {
        WaterfallStore.getInstance().putWaterfall(parameters.getZoneId(), parameters.getZoneLocalId(), waterfallModel);
        // The zone must be IN_REQUEST before any network is asked, so that a request arriving
        // meanwhile is dropped rather than starting a second run.
        markInRequest(parameters.getZoneLocalId());
        chooseAdNetwork(activity, parameters);
    }

    private void markInRequest(String zoneId) {
        setRequestState(zoneId, RequestStateEnum.IN_REQUEST);
    }

    private void chooseAdNetwork(Activity activity, @NonNull AdRequestParameters parameters) {
        Logger.i(false, "WaterfallManager", "chooseAdNetworkToRequest() Called.");
        // Each failed network comes back here through onNetworkFailure, so this runs once per
        // attempt until a network loads or null is returned.
        ZoneModel zone = WaterfallStore.getInstance().getNextZoneToRequest(parameters.getZoneLocalId());
        if (zone != null) {
            // The chosen network zone is saved before loading so that the store knows which
            // network this attempt is using.
            storeAdNetworkId(parameters.getZoneLocalId(), zone.getZoneId());
            requestNetworkAd(activity, zone, parameters);
        } else { // Error: All Ad Network Returned Error!!
            // Zone trackers for the whole failed run are reported before the app is told.
            reportZoneTrackers(parameters.getZoneLocalId());
            String debugMessage = "All Ad Networks Returned Error!";
            // The per-network error map is appended as JSON only when
            // Logger.networkErrorsInMessage is set. Any failure leaves the plain message.
            if (Logger.networkErrorsInMessage) {
                try {
                    // Gson turns a missing map into the text "null", which is not empty. In that
                    // case the message ends in " - null". With one recorded error, the message
                    // gets " - " and a JSON object mapping that network to its message.
                    String json = new Gson().toJson(adNetworkByZone.get(parameters.getZoneId()));
                    if (json != null && !json.isEmpty()) {
                        debugMessage += " - " + json;
                    }
                } catch (Exception ignored) {
                }
            }
            notifyFailure(parameters, debugMessage);
            // The map is cleared so a later run for this zone starts with no errors.
            adNetworkByZone.remove(parameters.getZoneId());
        }
    }

    private void requestNetworkAd(Activity activity, ZoneModel zone, AdRequestParameters parameters) {
        // The listener carries the same parameters and activity, so its callbacks can continue
        // this run.
        TapsellPlusManager.getInstance().requestAd(
                activity.getApplication(),
                activity,
                parameters,
                zone,
                new AdNetworkRequestListener(this, parameters, activity)
        );
    }

    final void notifyCachedResponse(AdRequestParameters parameters) {
        // App callbacks go through AsyncRunner.run. The DELIVERED state change in notifyResponse
        // happens there too, not here.
        AsyncRunner.run(() -> notifyResponse(parameters));
    }

    final void notifyNativeResponse(AdRequestParameters parameters, String networkAdId) {
        // Unlike notifyResponse, this path does not change the request state.
        AsyncRunner.run(() -> notifyAdMobResponse(parameters, networkAdId));
    }

    void runWaterfallForShowAd(Activity activity, @NonNull ShowParameter parameter) {
        Logger.i(false, "WaterfallManager", "runWaterfallForShowAd() Called.");
        ZoneModel zone = WaterfallStore.getInstance().getNextZoneToShow(parameter.getZoneLocalId());
        // The parameter's server zone id is refreshed from the store on every attempt, including
        // retries after a show error.
        parameter.setZoneId(WaterfallStore.getInstance().getZoneId(parameter.getZoneLocalId()));
        if (zone != null) {
            // The network zone being shown is recorded before the network is asked to show.
            saveZoneId(parameter.getZoneLocalId(), zone.getZoneId());
            parameter.setZoneModel(zone);
            loadShowAd(activity, parameter);
        } else { // Error: All Ad Network Returned Error!!
            // No show zone is left. showError marks the zone finished, reports show trackers and
            // posts the app's onError.
            showError(parameter, "All Ad Networks Returned Error!");
        }

    }

    private void loadShowAd(Activity activity, ShowParameter parameter) {
        TapsellPlusManager.getInstance().showAd(
                activity.getApplication(),
                parameter.getZoneModel().getName(),
                activity,
                parameter,
                parameter.getZoneModel().getZoneId(),
                parameter.getAdType(),
                new ShowAdCallback(this, parameter, activity)
        );
    }

    final void notifyRewardedAd(ShowParameter parameter) {
        AsyncRunner.run(() -> notifyRewardedListener(parameter));
    }

    final void notifyAdClosed(@NonNull ShowParameter parameter) {
        AsyncRunner.run(() -> notifyAdClosedListener(parameter));
        // The destroy runs on this thread right after the closed callback is posted.
        destroyNonBannerAd(parameter.getZoneLocalId(), parameter.getAdType());

    }

    private void destroyNonBannerAd(String zoneId, @NonNull AdTypeEnum adTypeEnum) {
        Logger.i(false, "WaterfallManager", "destroyNonBannerAd() Called.");
        // Only rewarded video and interstitial ads are destroyed here. Banners and native ads use
        // the public destroy methods.
        if (adTypeEnum.equals(AdTypeEnum.REWARDED_VIDEO)
                ||
                adTypeEnum.equals(AdTypeEnum.INTERSTITIAL)) {
            // With no current zone in the store there is nothing to destroy, and the call does
            // nothing.
            ZoneModel zoneModel = WaterfallStore.getInstance().getCurrentZone(zoneId);
            if (zoneModel != null) {
                TapsellPlusManager.getInstance().destroyAd(zoneId, zoneModel.getName());
            }
        }
    }

    /**
     * Called by the app. It does nothing when the store has no current zone for this local id.
     */
    public void destroyNativeBanner(String zoneId) {
        Logger.i(false, "WaterfallManager", "destroyNativeBanner() Called.");
        ZoneModel zoneModel = WaterfallStore.getInstance().getCurrentZone(zoneId);
        if (zoneModel != null) {
            TapsellPlusManager.getInstance().destroyNativeAd(zoneId, zoneModel.getName());
        }

    }

    /**
     * The view group is passed through so the network can remove its banner from it.
     */
    public void destroyStandardBanner(String zoneId, ViewGroup viewGroup) {
        Logger.i(false, "WaterfallManager", "destroyStandardBanner() Called.");
        ZoneModel zoneModel = WaterfallStore.getInstance().getCurrentZone(zoneId);
        if (zoneModel != null) {
            TapsellPlusManager.getInstance().destroyStandardBanner(zoneId, zoneModel.getName(), viewGroup);
        }
    }

    final void notifyAdShown(@NonNull ShowParameter parameter, boolean showTracker) {
        // FINISHED makes the next request for this zone run a new waterfall.
        markFinished(parameter.getZoneLocalId());
        // Only onAdShown passes true. Closing and show errors either skip trackers or report them
        // through their own paths.
        if (showTracker) {
            reportShowTrackers(parameter.getZoneLocalId());
        }
        AsyncRunner.run(() -> notifyAdOpened(parameter));
    }

    private void markFinished(String zoneId) {
        setRequestState(zoneId, RequestStateEnum.FINISHED);
    }

    final void notifyNativeAdOpened(@NonNull ShowParameter parameter, GeneralNativeAdModel adModel) {
        markFinished(parameter.getZoneLocalId());
        // Show trackers are reported before the app's callback, as in notifyAdShown.
        reportShowTrackers(parameter.getZoneLocalId());
        // Unlike the other listener calls, this one runs directly on the calling thread, not
        // through AsyncRunner.run.
        parameter.getAdShowListener().onOpened(
                new TapsellPlusNativeAdModel(parameter.getZoneLocalId(), parameter.getZoneId(), adModel)
        );
    }

    private void showError(@NonNull ShowParameter parameter, String error) {
        markFinished(parameter.getZoneLocalId());
        reportShowTrackers(parameter.getZoneLocalId());
        AsyncRunner.run(() -> notifyShowError(parameter, error));
    }

    /**
     * AdNetworkRequestListener has already added the message to adNetworkByZone. This call also
     * stores the error object in WaterfallStore and then tries the next network.
     */
    public void onNetworkFailure(@NonNull AdRequestParameters parameters, Activity activity, AdNetworkError error) {
        cacheNetworkError(
                parameters.getZoneLocalId(),
                error
        );
        chooseAdNetwork(activity, parameters);
    }

    void reportShowTrackers(String zoneId) {
        LinkedHashMap<String, ZoneModelTracker> zoneIdTrackers = WaterfallStore.getInstance().getTrackers(zoneId);
        // Reports under the waterfall's request id, as read by getCachedZoneKey.
        new ShowTrackerReporter().report(getCachedZoneKey(zoneId), zoneIdTrackers);
    }

    public void onNetworkResponse(String zoneId, String networkZoneId) {
        // The state becomes IS_READY and the network zone that loaded is saved before zone
        // trackers are reported.
        markReadyAndStore(zoneId, networkZoneId);
        reportZoneTrackers(zoneId);
    }

    private void markReadyAndStore(String zoneId, String networkZoneId) {
        markReady(zoneId);
        saveZoneState(zoneId, networkZoneId);
    }

    private void markReady(String zoneId) {
        setRequestState(zoneId, RequestStateEnum.IS_READY);
    }

    private void reportZoneTrackers(String zoneId) {
        LinkedHashMap<String, ZoneModelTracker> zoneIdTrackers = WaterfallStore.getInstance().getTrackers(zoneId);
        new ZoneTrackerReporter().report(getCachedZoneKey(zoneId), zoneIdTrackers);
    }

    final void notifyFailure(@NonNull AdRequestParameters parameters, String error) {
        // FINISHED is set on this thread, before the app's error callback is posted.
        markFinished(parameters.getZoneLocalId());
        AsyncRunner.run(() -> notifyRequestError(parameters, error));
    }

    // State
    //=======================SetAndGet=============================
    private void setRequestState(String zoneId, RequestStateEnum requestStateEnum) {
        WaterfallStore.getInstance().setRequestState(zoneId, requestStateEnum);
    }

    private void markDelivered(String zoneId) {
        setRequestState(zoneId, RequestStateEnum.DELIVERED);
    }

    private void saveZoneState(String zoneId, String networkZoneId) {
        WaterfallStore.getInstance().setReadyZone(zoneId, networkZoneId);
    }

    private String getCachedZoneKey(String zoneId) {
        // The request id from the zone's waterfall, used as the key when reporting trackers.
        return WaterfallStore.getInstance().getRequestId(zoneId);
    }

    private void saveZoneId(String zoneId, String networkZoneId) {
        WaterfallStore.getInstance().setShowingZone(zoneId, networkZoneId);
    }

    private void storeAdNetworkId(String zoneId, String networkZoneId) {
        WaterfallStore.getInstance().setRequestedZone(zoneId, networkZoneId);
    }

    final void recordNetworkZone(final String tapsellZoneId, final String zoneId) {
        // The first argument is the local zone id, the second the network zone id that showed.
        WaterfallStore.getInstance().setShownZone(tapsellZoneId, zoneId);
    }

    final void saveNetworkResult(String tapsellZoneId, final AdNetworkError error) {
        // Show errors are stored apart from the request errors kept by cacheNetworkError.
        WaterfallStore.getInstance().addShowError(tapsellZoneId, error);
    }

    private void cacheNetworkError(String zoneId, final AdNetworkError error) {
        WaterfallStore.getInstance().addRequestError(zoneId, error);
    }

    //=======================Notify=============================
    private void notifyResponse(AdRequestParameters parameters) {
        // DELIVERED keeps request answering from the loaded ad until a show marks the zone
        // finished.
        markDelivered(parameters.getZoneLocalId());
        // The model carries the local and server zone ids, so the app can later pass the local id
        // to show.
        parameters.getAdRequestCallback().response(new TapsellPlusAdModel(
                parameters.getZoneLocalId(),
                parameters.getZoneId()
        ));
    }

    private static void notifyAdOpened(ShowParameter parameter) {
        parameter.getAdShowListener().onOpened(
                new TapsellPlusAdModel(
                        parameter.getZoneLocalId(),
                        parameter.getZoneId()
                )
        );
    }

    private static void notifyAdClosedListener(ShowParameter parameter) {
        parameter.getAdShowListener().onClosed(
                new TapsellPlusAdModel(
                        parameter.getZoneLocalId(),
                        parameter.getZoneId()
                )

        );
    }

    private static void notifyRequestError(AdRequestParameters
                                                   parameters, String error) {
        parameters.getAdRequestCallback().error(error);
    }

    private static void notifyRewardedListener(ShowParameter parameter) {
        parameter.getAdShowListener().onRewarded(new TapsellPlusAdModel(parameter.getZoneLocalId(), parameter.getZoneId()));
    }

    private static void notifyAdMobResponse(AdRequestParameters parameters, String networkAdId) {
        // networkAdId comes from the network's native response and is passed on to the app with
        // the zone ids.
        parameters.getAdRequestCallback().response(new AdMobNativeAdModel(
                parameters.getZoneLocalId(),
                parameters.getZoneId(),
                networkAdId
        ));
    }

    private static void notifyShowError(ShowParameter parameter, String error) {
        parameter.getAdShowListener().onError(new TapsellPlusErrorModel(parameter.getZoneLocalId(), parameter.getZoneId(), error));
    }

}
