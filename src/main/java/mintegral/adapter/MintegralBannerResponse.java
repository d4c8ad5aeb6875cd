/*
 * Carries a loaded Mintegral banner view and its SDK ids under a zone id. The zone-only
 * constructor, used by the video listeners, leaves the view null, and
 * MintegralStandardBanner.showAd rejects such a response.
 */
package mintegral.adapter;

import com.mbridge.msdk.out.MBBannerView;
import com.mbridge.msdk.out.MBridgeIds;

import adnetwork.AdNetworkResponse;

public class MintegralBannerResponse extends AdNetworkResponse {

    private MBBannerView bannerView;
    private MBridgeIds ids;

    protected MintegralBannerResponse(MBBannerView bannerView, MBridgeIds ids, String adNetworkZoneId) {
        super(adNetworkZoneId);
        this.ids = ids;
        this.bannerView = bannerView;
    }

    public MBBannerView getBannerView() {
        return bannerView;
    }

    protected MintegralBannerResponse(String adNetworkZoneId) {
        super(adNetworkZoneId);
    }

}
