// Stand-in for the ad SDK's request of one network's zone, as an adapter receives it.
package ir.tapsell.plus.model.request;

import android.app.Activity;

import java.util.Map;

import ir.tapsell.plus.model.SdkPlatform;

public class GeneralAdRequestParams {
    private final Activity activity;
    private final String adNetworkZoneId;
    private final Map<String, String> extraParams;

    public GeneralAdRequestParams(Activity activity, String adNetworkZoneId, Map<String, String> extraParams) {
        this.activity = activity;
        this.adNetworkZoneId = adNetworkZoneId;
        this.extraParams = extraParams;
    }

    public Activity getActivity() {
        return activity;
    }

    public String getAdNetworkZoneId() {
        return adNetworkZoneId;
    }

    public SdkPlatform getSdkPlatform() {
        return SdkPlatform.Android;
    }

    public Map<String, String> getExtraParams() {
        return extraParams;
    }
}
