// Stand-in for the ad SDK's show of a standard banner into its container.
package ir.tapsell.plus.model.show;

import android.app.Activity;
import android.view.ViewGroup;

import adnetwork.AdNetworkResponse;
import adnetwork.AdShowCallback;

public class AdNetworkStandardShowParams extends AdNetworkShowParams {
    private final ViewGroup adContainer;

    public AdNetworkStandardShowParams(Activity activity, String adNetworkZoneId, AdNetworkResponse adResponse, AdShowCallback showCallback, ViewGroup adContainer) {
        super(activity, adNetworkZoneId, adResponse, showCallback);
        this.adContainer = adContainer;
    }

    public ViewGroup getAdContainer() {
        return adContainer;
    }
}
