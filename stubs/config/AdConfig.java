// Stand-in for the ad SDK's configuration: app id and package set at start-up, network keys (test ads need none, so none are held) and device facts.
package config;

import android.content.Context;
import android.os.Build;

public class AdConfig {
    private static final AdConfig INSTANCE = new AdConfig();
    /** The adapters name the one set of network keys three ways. */
    public final Keys settings = new Keys(), networkIds = settings, adNetworkKeys = settings;
    private String appId;
    private String packageName;

    public static AdConfig getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId) {
        this.appId = appId;
        packageName = context.getPackageName();
    }

    public String getAppId() {
        return appId;
    }

    public String getSdkVersion() {
        return "1.0";
    }

    public String getPackageName() {
        return packageName;
    }

    /** No server: waterfalls are answered locally. */
    public String getServerUrl() {
        return null;
    }

    public boolean isStackTraceEnabled() {
        return false;
    }

    public DeviceInfo getDeviceInfo() {
        return new DeviceInfo();
    }

    public static class Keys {
        public String adMobId, chartBoostId, chartBoostSig, mintegralId, mintegralKey;
    }

    public static class DeviceInfo {
        public String getModel() {
            return Build.MODEL;
        }

        public String getOsVersion() {
            return Build.VERSION.RELEASE;
        }
    }
}
