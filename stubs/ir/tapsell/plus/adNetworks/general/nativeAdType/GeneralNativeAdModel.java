// Stand-in for the ad SDK's shown native ad.
package ir.tapsell.plus.adNetworks.general.nativeAdType;

import adnetwork.AdNetworkShown;

public class GeneralNativeAdModel extends AdNetworkShown {
    public GeneralNativeAdModel(String zoneId) {
        super(zoneId);
    }
}
