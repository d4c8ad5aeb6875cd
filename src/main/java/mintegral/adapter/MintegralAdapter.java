/*
 * Connects the Mintegral SDK to the ad-network framework. Construction first checks through
 * ClassChecker that com.mbridge.msdk.MBridgeSDK exists. If it does, AsyncRunner starts SDK
 * initialization with the app id and key from AdConfig. Each load call for an interstitial,
 * rewarded or banner ad hands its zone uuid to registerZone with a new Mintegral ad object of the
 * matching kind, and that object does the actual request and show. The two availability checks
 * repeat the class test so that requests and shows are refused without the SDK; only the show
 * check also reports the failure.
 */
package mintegral.adapter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.out.MBridgeSDKFactory;

import config.AdConfig;
import ir.tapsell.plus.AsyncRunner;
import ir.tapsell.plus.ClassChecker;
import ir.tapsell.plus.Logger;
import ir.tapsell.plus.model.AdNetworkEnum;
import ir.tapsell.plus.model.request.AdRequestParameters;
import ir.tapsell.plus.model.show.ShowParameter;
import ir.tapsell.plus.network.ErrorReporter;

import java.util.Map;

import adnetwork.AdLoadCallback;
import adnetwork.AdNetworkAdapter;

public class MintegralAdapter extends AdNetworkAdapter {
    public MintegralAdapter(Context context) {
        setAdNetwork(AdNetworkEnum.MINTEGRAL);
        if (!ClassChecker.classExists("com.mbridge.msdk.MBridgeSDK")) {
            Logger.error("MintegralImp", "mintegral imp error");
            // Returning here leaves the SDK uninitialized, although the adapter exists and its
            // network is already set.
            return;
        }

        initAsync(context, AdConfig.getInstance().adNetworkKeys.mintegralId, AdConfig.getInstance().adNetworkKeys.mintegralKey);
    }

    private void initSdk(Context context, String appId, String appKey) {
        MBridgeSDK sdk = MBridgeSDKFactory.getMBridgeSDK();
        // The SDK builds this configuration map itself from the id and key pair, and init consumes
        // it.
        Map<String, String> sdkMap = sdk.getMBConfigurationMap(appId, appKey);
        // mark GDPR consent as given before initializing
        sdk.setConsentStatus(context.getApplicationContext(), 1);
        // The application context is cast to Application, so the given context must yield one. The
        // listener only logs the result, so nothing here waits for init to finish.
        sdk.init(sdkMap, (Application) context.getApplicationContext(), new MintegralInitListener(this));
    }

    private void initSdkTask(Context context, String originalId, String publicKey) {
        initSdk(context, originalId, publicKey);
    }

    @Override
    public void loadInterstitialAd(String uuid) {
        super.loadInterstitialAd(uuid);
        registerZone(uuid, new MintegralInterstitialAd());
    }

    @Override
    public void loadRewardedAd(String uuid) {
        super.loadRewardedAd(uuid);
        registerZone(uuid, new MintegralRewardedVideoAd());
    }

    @Override
    public void loadBannerAd(String uuid) {
        super.loadBannerAd(uuid);
        registerZone(uuid, new MintegralStandardBanner());
    }

    public void initAsync(Context context, String originalId, String publicKey) {
        AsyncRunner.run(() -> this.initSdkTask(context, originalId, publicKey));
    }

    @Override
    public boolean checkRequestAvailable(Activity activity, AdRequestParameters adRequestParameters, AdLoadCallback adLoadCallback) {
        Logger.info(false, "MintegralImp", "checkClassExistInRequest");
        if (!ClassChecker.classExists("com.mbridge.msdk.MBridgeSDK")) {
            Logger.error("MintegralImp", "mintegral imp error");
            return false;
        }
        return true;
    }

    @Override
    public boolean checkShowAvailable(Activity activity, ShowParameter showParameter) {
        Logger.info(false, "MintegralImp", "checkClassExistInShowing");
        if (!ClassChecker.classExists("com.mbridge.msdk.MBridgeSDK")) {
            Logger.error("MintegralImp", "mintegral imp error");
            ErrorReporter.report(activity, "mintegral imp error", "PLUS_SHOW_ERROR");
            return false;
        }
        return true;
    }

}
