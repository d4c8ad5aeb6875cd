// Stand-in for the ad SDK's callback of one ad implementation's show.
package adnetwork;

public interface AdShowCallback {
    void onError(AdNetworkError error);

    void onAdShown(AdNetworkShown shown);

    void onNativeAdShown(AdNetworkShown shown);

    void onAdClicked(AdNetworkShown shown);

    void onAdClosed(AdNetworkShown shown);

    void onAdDismissed(AdNetworkShown shown);
}
