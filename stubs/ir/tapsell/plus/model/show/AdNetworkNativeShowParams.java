// Stand-in for the ad SDK's show of a native ad into the host's holder.
package ir.tapsell.plus.model.show;

import android.app.Activity;
import android.view.ViewGroup;

import adnetwork.AdNetworkResponse;
import adnetwork.AdShowCallback;

public class AdNetworkNativeShowParams extends AdNetworkShowParams {
    private final ViewGroup adHolder;

    public AdNetworkNativeShowParams(Activity activity, String adNetworkZoneId, AdNetworkResponse adResponse, AdShowCallback showCallback, ViewGroup adHolder) {
        super(activity, adNetworkZoneId, adResponse, showCallback);
        this.adHolder = adHolder;
    }

    public ViewGroup getAdHolder() {
        return adHolder;
    }
}
