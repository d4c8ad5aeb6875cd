// Stand-in for the ad SDK's standard banner request of one zone.
package ir.tapsell.plus.model.request;

import ir.tapsell.plus.AdRequestCallback;
import ir.tapsell.plus.TapsellPlusBannerType;
import ir.tapsell.plus.model.AdTypeEnum;

public class StandardBannerAdRequestParameters extends AdRequestParameters {
    private final TapsellPlusBannerType bannerType;

    public StandardBannerAdRequestParameters(String zoneId, String zoneLocalId, TapsellPlusBannerType bannerType, AdRequestCallback adRequestCallback) {
        super(zoneId, zoneLocalId, AdTypeEnum.STANDARD, adRequestCallback);
        this.bannerType = bannerType;
    }

    public TapsellPlusBannerType getBannerType() {
        return bannerType;
    }
}
