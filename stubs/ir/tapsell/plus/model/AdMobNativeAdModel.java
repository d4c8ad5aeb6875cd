// Stand-in for the ad SDK's AdMob native ad response model.
package ir.tapsell.plus.model;

public class AdMobNativeAdModel extends TapsellPlusAdModel {
    public AdMobNativeAdModel(String responseId, String zoneId, String adId) {
        super(responseId, zoneId);
    }
}
