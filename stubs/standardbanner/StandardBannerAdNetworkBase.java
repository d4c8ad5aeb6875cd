// Stand-in for the ad SDK's standard banner implementation base: requests and shows go to the banner overloads, destroy empties the container.
package standardbanner;

import android.view.ViewGroup;

import adnetwork.AdRequestListener;
import adnetwork.AdNetworkResponse;
import app.adnetwork.AdNetworkBase;
import ir.tapsell.plus.model.request.GeneralAdRequestParams;
import ir.tapsell.plus.model.request.StandardBannerAdRequestParams;
import ir.tapsell.plus.model.show.AdNetworkShowParams;
import ir.tapsell.plus.model.show.AdNetworkStandardShowParams;

public abstract class StandardBannerAdNetworkBase extends AdNetworkBase {
    private boolean shown;

    @Override
    public void requestAd(GeneralAdRequestParams requestParams, AdRequestListener adLoadCallback) {
        super.requestAd(requestParams, adLoadCallback);
        requestAd((StandardBannerAdRequestParams) requestParams, adLoadCallback);
    }

    /**
     * Empty here, so unless a subclass overrides it nothing loads and adLoadCallback is never
     * called.
     */
    public void requestAd(StandardBannerAdRequestParams requestParams, AdRequestListener adLoadCallback) {
    }

    @Override
    public void showAd(AdNetworkShowParams showParams) {
        super.showAd(showParams);
        showAd((AdNetworkStandardShowParams) showParams);
    }

    /**
     * Empty here, so nothing is shown unless a subclass overrides it.
     */
    public void showAd(AdNetworkStandardShowParams showParams) {
    }

    public void destroyAd(AdNetworkResponse adResponse, ViewGroup adContainer) {
        if (adContainer != null) adContainer.removeAllViews();
        shown = false;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    public boolean isShown() {
        return shown;
    }
}
