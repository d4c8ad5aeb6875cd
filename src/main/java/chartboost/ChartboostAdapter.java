/*
 * Starts the Chartboost SDK with IDs taken from AdConfig. On each load it registers a new
 * interstitial or rewarded ad object for the zone. Startup and both availability checks first look
 * for the advertising ID client and Chartboost classes at runtime; when either is missing they log
 * and stop instead of calling the SDK. A failed show check is also sent through ErrorReporter,
 * while a failed request check is only logged.
 */
package chartboost;

import android.app.Activity;
import android.content.Context;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.Libraries.CBLogging;

import ir.tapsell.plus.ClassChecker;
import ir.tapsell.plus.Logger;
import ir.tapsell.plus.model.AdNetworkEnum;
import ir.tapsell.plus.model.request.AdRequestParameters;
import ir.tapsell.plus.model.show.ShowParameter;
import ir.tapsell.plus.network.ErrorReporter;

import config.AdConfig;
import adnetwork.AdNetworkAdapter;
import adnetwork.AdLoadCallback;

public class ChartboostAdapter extends AdNetworkAdapter {

    /**
     * Sets the network enum before starting the SDK. The app ID and signature are read from the
     * AdConfig singleton, so its networkIds must be populated by this point.
     */
    public ChartboostAdapter(Context context) {

        setAdNetwork(AdNetworkEnum.CHARTBOOST);

        startChartboost(context,
                AdConfig.getInstance().networkIds.chartBoostId,
                AdConfig.getInstance().networkIds.chartBoostSig);
    }

    private void startChartboost(Context context, String appId, String appSignature) {
        // Only start when both the advertising ID client and the Chartboost SDK are on the classpath
        if (!ClassChecker.classExists("com.google.android.gms.ads.identifier.AdvertisingIdClient") ||
                !ClassChecker.classExists("com.chartboost.sdk.Chartboost")) {
            Logger.logError("ChartBoostImp", "chartboost imp error");
            return;
        }
        Logger.logInfo(false, "ChartBoostImp", "initialize");
        Chartboost.startWithAppId(context, appId, appSignature);
        enableLogging();

    }

    /**
     * Raises SDK logging to ALL only while Logger.debugMode is set; otherwise the SDK's own level
     * is left unchanged.
     */
    private void enableLogging() {
        if (Logger.debugMode)
            Chartboost.setLoggingLevel(CBLogging.Level.ALL);
    }

    /**
     * Each load registers a fresh ChartboostInterstitial for the zone, and its constructor
     * replaces the SDK-wide delegate.
     */
    @Override
    public void loadInterstitialAd(String zoneId) {
        super.loadInterstitialAd(zoneId);

        registerZone(zoneId, new ChartboostInterstitial());
    }

    /**
     * Works like interstitial loading but with a ChartboostRewardedVideo, whose delegate then
     * becomes the SDK's active one.
     */
    @Override
    public void loadRewardedAd(String zoneId) {
        super.loadRewardedAd(zoneId);

        registerZone(zoneId, new ChartboostRewardedVideo());
    }

    /**
     * Returns false when either required class is missing, so the request never reaches the SDK;
     * no error report is sent from here.
     */
    @Override
    public boolean checkRequestAvailable(Activity activity,
                                     AdRequestParameters adRequestParameters,
                                     AdLoadCallback callback) {
        if (!ClassChecker.classExists("com.google.android.gms.ads.identifier.AdvertisingIdClient") ||
                !ClassChecker.classExists("com.chartboost.sdk.Chartboost")) {
            Logger.logError("ChartBoostImp", "chartboost imp error");
            return false;
        }
        return true;
    }

    @Override
    public boolean checkShowAvailable(Activity activity, ShowParameter showParameter) {
        if (!ClassChecker.classExists("com.google.android.gms.ads.identifier.AdvertisingIdClient") ||
                !ClassChecker.classExists("com.chartboost.sdk.Chartboost")) {
            Logger.logError("ChartBoostImp", "chartboost imp error");
            // Unlike checkRequestAvailable, a failed show check is also reported as PLUS_SHOW_ERROR.
            ErrorReporter.report(activity, "chartboost imp error", "PLUS_SHOW_ERROR");
            return false;
        }
        return true;
    }
}
