/*
 * Registers the AdMob adapter and creates one ad-type adapter per zone. The constructor tags the
 * adapter as AD_MOB and starts the AdMob SDK only when its classes are present and a flag is set.
 * Each load method reads the AdRequest from the config extra and registers a new zone adapter
 * holding it. The two check methods allow requests and shows only when the SDK class is available.
 */
package admob;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

import ir.tapsell.plus.ClassChecker;
import ir.tapsell.plus.Logger;
import ir.tapsell.plus.model.AdNetworkEnum;
import ir.tapsell.plus.model.request.AdRequestParameters;
import ir.tapsell.plus.model.show.ShowParameter;
import ir.tapsell.plus.network.ErrorReporter;

import config.AdConfig;
import adnetwork.AdLoadCallback;
import adnetwork.AdNetworkAdapter;

public class AdMobNetwork extends AdNetworkAdapter {
    /**
     * Overwritten by each load call; every zone adapter keeps the value that was current when it
     * was registered, so a new extra set later does not reach adapters already built.
     */
    private AdRequest adRequest;

    public AdMobNetwork(@NonNull Context context) {
        setAdNetwork(AdNetworkEnum.AD_MOB);
        initialize(context, AdConfig.getInstance().settings.adMobId);
    }

    private void initialize(@NonNull Context context, String adMobId) {
        // Without the AdMob SDK on the classpath, the call returns before touching MobileAds,
        // which avoids loading a missing class.
        if (!ClassChecker.isAvailable("com.google.android.gms.ads.MobileAds")) {
            Logger.d("AdMobImp", "admob imp error");
            return;
        }
        if (isFlagEnabled(context, "TAPSELL_ADMOB_AUTO_INITIALIZE")) {
            Logger.i(false, "AdMobImp", "initializing");
            MobileAds.initialize(context, new AdMobInitListener());
        }
    }

    @Override
    public void loadInterstitialAd(String zoneId) {
        super.loadInterstitialAd(zoneId);
        // The config extra must be an AdRequest; any other type throws ClassCastException here.
        adRequest = (AdRequest) getConfig().getExtra();
        registerZone(zoneId, new AdMobInterstitial(adRequest));
    }

    @Override
    public void loadNativeAd(String zoneId) {
        super.loadNativeAd(zoneId);
        adRequest = (AdRequest) getConfig().getExtra();
        registerZone(zoneId, new AdMobNativeBanner(adRequest));
    }

    @Override
    public void loadRewardedAd(String zoneId) {
        super.loadRewardedAd(zoneId);
        adRequest = (AdRequest) getConfig().getExtra();
        registerZone(zoneId, new AdMobRewardedVideo(adRequest));
    }

    @Override
    public void loadBannerAd(String zoneId) {
        super.loadBannerAd(zoneId);
        adRequest = (AdRequest) getConfig().getExtra();
        registerZone(zoneId, new AdMobStandardBanner(adRequest));
    }

    @Override
    public boolean checkRequestAvailable(Activity activity,
                                         AdRequestParameters params,
                                         AdLoadCallback callback) {
        Logger.i(false, "AdMobImp", "checkClassExistInRequest");
        // The answer depends only on whether the MobileAds class is available.
        if (!ClassChecker.isAvailable("com.google.android.gms.ads.MobileAds")) {
            Logger.d("AdMobImp", "admob imp error");
            return false;
        }
        return true;
    }

    @Override
    public boolean checkShowAvailable(@NonNull Activity activity,
                                      @NonNull ShowParameter showParameter) {
        Logger.i(false, "AdMobImp", "checkClassExistInShowing");
        if (!ClassChecker.isAvailable("com.google.android.gms.ads.MobileAds")) {
            Logger.d("AdMobImp", "admob imp error");
            // Unlike the request check, a missing SDK at show time is also reported as
            // PLUS_SHOW_ERROR.
            ErrorReporter.report(activity, "admob imp error", "PLUS_SHOW_ERROR");
            return false;
        }
        return true;
    }
}
