// Stand-in for the ad SDK's AdMob native ad response model.
package ir.tapsell.plus.model;

public class AdMobNativeAdModel extends TapsellPlusAdModel {
    private final String adId;

    public AdMobNativeAdModel(String responseId, String zoneId, String adId) {
        super(responseId, zoneId);
        this.adId = adId;
    }
}
