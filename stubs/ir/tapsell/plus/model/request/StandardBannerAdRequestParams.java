// Stand-in for the ad SDK's standard banner request of one network's zone.
package ir.tapsell.plus.model.request;

import android.app.Activity;

import java.util.Map;

import ir.tapsell.plus.TapsellPlusBannerType;

public class StandardBannerAdRequestParams extends GeneralAdRequestParams {
    private final TapsellPlusBannerType bannerType;

    public StandardBannerAdRequestParams(Activity activity, String adNetworkZoneId, Map<String, String> extraParams, TapsellPlusBannerType bannerType) {
        super(activity, adNetworkZoneId, extraParams);
        this.bannerType = bannerType;
    }

    public TapsellPlusBannerType getTapsellPlusBannerType() {
        return bannerType;
    }
}
