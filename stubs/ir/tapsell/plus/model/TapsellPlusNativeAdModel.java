// Stand-in for the ad SDK's opened native ad model.
package ir.tapsell.plus.model;

import ir.tapsell.plus.adNetworks.general.nativeAdType.GeneralNativeAdModel;

public class TapsellPlusNativeAdModel extends TapsellPlusAdModel {
    public TapsellPlusNativeAdModel(String responseId, String zoneId, GeneralNativeAdModel nativeAd) {
        super(responseId, zoneId);
    }
}
