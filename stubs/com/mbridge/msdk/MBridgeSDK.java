// Stand-in for Mintegral's SDK: test ads need no keys, so start-up succeeds at once; holds the no-fill switch.
package com.mbridge.msdk;

import android.app.Application;
import android.content.Context;

import com.mbridge.msdk.out.SDKInitStatusListener;

import java.util.HashMap;
import java.util.Map;

public class MBridgeSDK {
    private static boolean noFill;

    /** Makes every later banner and rewarded video load fail with "no fill". */
    public static void setNoFill(boolean noFill) {
        MBridgeSDK.noFill = noFill;
    }

    public static boolean isNoFill() {
        return noFill;
    }

    public Map<String, String> getMBConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("appKey", appKey);
        return map;
    }

    /**
     * This stub drops the consent, while Mintegral records it for later requests.
     */
    public void setConsentStatus(Context context, int status) {
    }

    public void init(Map<String, String> configuration, Application application, SDKInitStatusListener listener) {
        listener.onInitSuccess();
    }
}
