// Stand-in for the ad SDK's network adapter base: names the network, and registers the ad implementation for each zone requested through the per-type load hooks.
package adnetwork;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import app.adnetwork.AdNetworkBase;
import ir.tapsell.plus.model.AdNetworkEnum;
import ir.tapsell.plus.model.AdTypeEnum;
import ir.tapsell.plus.model.request.AdRequestParameters;
import ir.tapsell.plus.model.show.ShowParameter;

public abstract class AdNetworkAdapter {
    private AdNetworkEnum adNetwork;
    private final Config config = new Config();
    private final Map<String, AdNetworkBase> zones = new HashMap<>();

    public void setAdNetwork(AdNetworkEnum adNetwork) {
        this.adNetwork = adNetwork;
    }

    public AdNetworkEnum getAdNetwork() {
        return adNetwork;
    }

    public Config getConfig() {
        return config;
    }

    /** Reads a boolean meta-data flag of the application's manifest. */
    public boolean isFlagEnabled(Context context, String key) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData != null && metaData.getBoolean(key);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void loadInterstitialAd(String zoneId) {
    }

    public void loadNativeAd(String zoneId) {
    }

    public void loadRewardedAd(String zoneId) {
    }

    public void loadBannerAd(String zoneId) {
    }

    public void registerZone(String zoneId, AdNetworkBase ad) {
        zones.put(zoneId, ad);
    }

    public boolean checkRequestAvailable(Activity activity, AdRequestParameters parameters, AdLoadCallback callback) {
        return true;
    }

    public boolean checkShowAvailable(Activity activity, ShowParameter parameter) {
        return true;
    }

    /** Registers a new implementation for the zone and returns it, or null when the network has none for the type. */
    public AdNetworkBase implementationFor(AdTypeEnum adType, String zoneId) {
        zones.remove(zoneId);
        switch (adType) {
            case INTERSTITIAL: loadInterstitialAd(zoneId); break;
            case NATIVE: loadNativeAd(zoneId); break;
            case REWARDED_VIDEO: loadRewardedAd(zoneId); break;
            case STANDARD: loadBannerAd(zoneId); break;
        }
        return zones.get(zoneId);
    }

    /** The network's settings; extra holds what its ads need (AdMob's AdRequest). */
    public static class Config {
        private Object extra;

        public Object getExtra() {
            return extra;
        }

        public void setExtra(Object extra) {
            this.extra = extra;
        }
    }
}
