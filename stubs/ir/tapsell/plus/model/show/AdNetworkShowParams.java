// Stand-in for the ad SDK's show of one network's loaded ad, as an adapter receives it.
package ir.tapsell.plus.model.show;

import android.app.Activity;

import adnetwork.AdNetworkResponse;
import adnetwork.AdShowCallback;

public class AdNetworkShowParams {
    private final Activity activity;
    private final String adNetworkZoneId;
    private final AdNetworkResponse adResponse;
    private final AdShowCallback showCallback;

    public AdNetworkShowParams(Activity activity, String adNetworkZoneId, AdNetworkResponse adResponse, AdShowCallback showCallback) {
        this.activity = activity;
        this.adNetworkZoneId = adNetworkZoneId;
        this.adResponse = adResponse;
        this.showCallback = showCallback;
    }

    public Activity getActivity() {
        return activity;
    }

    public String getAdNetworkZoneId() {
        return adNetworkZoneId;
    }

    public AdNetworkResponse getAdResponse() {
        return adResponse;
    }

    public AdShowCallback getAdNetworksShowCallback() {
        return showCallback;
    }
}
