// Stand-in for the ad SDK's ad implementation base: keeps the request and show callbacks and passes each result on to them.
package app.adnetwork;

import adnetwork.AdRequestListener;
import adnetwork.AdNetworkError;
import adnetwork.AdNetworkResponse;
import adnetwork.AdNetworkShown;
import adnetwork.AdShowCallback;
import ir.tapsell.plus.model.request.GeneralAdRequestParams;
import ir.tapsell.plus.model.show.AdNetworkShowParams;

public abstract class AdNetworkBase {
    private AdRequestListener requestCallback;
    private AdShowCallback showCallback;

    public void requestAd(GeneralAdRequestParams requestParams, AdRequestListener adLoadCallback) {
        handleRequestCallback(adLoadCallback);
    }

    public void showAd(AdNetworkShowParams showParams) {
        handleShowCallback(showParams.getAdNetworksShowCallback());
    }

    public void handleRequestCallback(AdRequestListener adLoadCallback) {
        requestCallback = adLoadCallback;
    }

    public void handleShowCallback(AdShowCallback adShowCallback) {
        showCallback = adShowCallback;
    }

    public void destroyAd(AdNetworkResponse adResponse) {
    }

    public void notifyLoaded(AdNetworkResponse adResponse) {
        requestCallback.onResponse(adResponse);
    }

    public void notifyRequestFailed(AdNetworkError error) {
        requestCallback.onError(error);
    }

    public void notifyShown(AdNetworkShown shown) {
        showCallback.onAdShown(shown);
    }

    public void notifyShowFailed(AdNetworkError error) {
        showCallback.onError(error);
    }

    /** The waterfall takes onAdClicked as the reward. */
    public void notifyRewarded(AdNetworkShown shown) {
        showCallback.onAdClicked(shown);
    }

    /** The waterfall takes onAdDismissed as the close. */
    public void notifyClosed(AdNetworkShown shown) {
        showCallback.onAdDismissed(shown);
    }

    /** A shown banner that loads again: the waterfall takes onAdClosed as opened without a show tracker. */
    public void notifyRefreshed(AdNetworkShown shown) {
        showCallback.onAdClosed(shown);
    }
}
