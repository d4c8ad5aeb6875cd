/*
 * Wraps the base ad-network calls with overridable hooks that run after the base logic: a request
 * ends by handing its listener to handleRequestCallback, and a show ends by passing the show
 * params' callback to handleShowCallback.
 */
package app.ads;

import adnetwork.AdRequestListener;
import app.adnetwork.AdNetworkBase;

import ir.tapsell.plus.model.request.GeneralAdRequestParams;
import ir.tapsell.plus.model.show.AdNetworkShowParams;

public abstract class AdNetworkAdapter extends AdNetworkBase {
    @Override
    public void requestAd(GeneralAdRequestParams requestParams,
                          AdRequestListener adLoadCallback) {
        // The super call runs before the hook, so an override of onRequestCompleted always runs
        // after the base work.
        super.requestAd(requestParams, adLoadCallback);
        onRequestCompleted(requestParams,adLoadCallback);
    }

    @Override
    public void showAd(AdNetworkShowParams showParams) {
        super.showAd(showParams);

        onShowRequested(showParams);
    }

    public void onRequestCompleted(GeneralAdRequestParams requestParams,
                                   AdRequestListener adLoadCallback) {
        handleRequestCallback(adLoadCallback);
    }

    public void onShowRequested(AdNetworkShowParams showParams) {
        handleShowCallback(showParams.getAdNetworksShowCallback());
    }

}
