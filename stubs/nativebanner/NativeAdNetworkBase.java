// Stand-in for the ad SDK's native ad implementation base: a show goes to the native overload.
package nativebanner;

import app.adnetwork.AdNetworkBase;
import ir.tapsell.plus.model.show.AdNetworkNativeShowParams;
import ir.tapsell.plus.model.show.AdNetworkShowParams;

public abstract class NativeAdNetworkBase extends AdNetworkBase {
    @Override
    public void showAd(AdNetworkShowParams showParams) {
        super.showAd(showParams);
        showAd((AdNetworkNativeShowParams) showParams);
    }

    public void showAd(AdNetworkNativeShowParams showParams) {
    }
}
