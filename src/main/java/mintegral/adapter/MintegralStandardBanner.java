/*
 * Requests, shows and destroys Mintegral standard banners. requestAd takes the unitId extra and
 * has AsyncRunner run loadBanner. loadBanner builds an MBBannerView, maps the banner type to a
 * Mintegral size, sets the view's pixel layout size and starts the load with a
 * MintegralBannerListener. That listener later hands back a MintegralBannerResponse holding the
 * view. showAd checks that response and attaches its view to an empty container, marking the ad
 * shown so that later loads count as refreshes. destroyAd releases the view the response holds.
 */
package mintegral.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mbridge.msdk.out.BannerSize;
import com.mbridge.msdk.out.MBBannerView;

import banner.BannerSizes;
import ir.tapsell.plus.AsyncRunner;
import ir.tapsell.plus.Logger;
import ir.tapsell.plus.TapsellPlusBannerType;
import ir.tapsell.plus.model.AdNetworkEnum;
import ir.tapsell.plus.model.request.StandardBannerAdRequestParams;
import ir.tapsell.plus.model.show.AdNetworkStandardShowParams;
import standardbanner.StandardBannerAdNetworkBase;

import java.util.Map;

import adnetwork.AdRequestListener;
import adnetwork.AdNetworkError;
import adnetwork.AdNetworkResponse;
import adnetwork.AdNetworkShown;

public class MintegralStandardBanner extends StandardBannerAdNetworkBase {

    private void attachBannerView(AdNetworkStandardShowParams adNetworkShowParams, MintegralBannerResponse mintegralBannerResponse) {
        // Only an empty container accepts the banner. With any child present, the show fails and
        // setShown is not called.
        if (adNetworkShowParams.getAdContainer().getChildCount() == 0) {
            adNetworkShowParams.getAdContainer().addView(mintegralBannerResponse.getBannerView());
            notifyShown(new AdNetworkShown(adNetworkShowParams.getAdNetworkZoneId()));
            setShown(true);
        } else {
            notifyShowFailed(new AdNetworkError(adNetworkShowParams.getAdNetworkZoneId(), AdNetworkEnum.MINTEGRAL, "adContainer should not have child!"));
        }
    }

    private int dpToPx(Context context, int dp) {
        // Negative inputs are layout constants such as WRAP_CONTENT, the default in
        // applyBannerSize; they pass through unscaled so they keep their meaning.
        if (dp < 0) {
            return dp;
        }

        // applyDimension scales by screen density, so 320 dp at density 2.0 becomes 640 px; the
        // cast drops any fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    private void applyBannerSize(Context context, MBBannerView bannerView, TapsellPlusBannerType bannerType) {

        // Banner types the switch does not list keep WRAP_CONTENT for both width and height.
        int width = FrameLayout.LayoutParams.WRAP_CONTENT, height = FrameLayout.LayoutParams.WRAP_CONTENT;
        switch (bannerType) {
            case BANNER_320x50:
                height = 50;
                width = 320;
                break;
            case BANNER_320x90:
                height = 90;
                width = 320;
                break;
            case BANNER_320x100:
                height = 100;
                width = 320;
                break;
            case BANNER_250x250:
                height = 250;
                width = 250;
                break;
            case BANNER_300x250:
                height = 250;
                width = 300;
                break;
            case BANNER_468x60:
                height = 60;
                width = 468;
                break;
            case BANNER_728x90:
                height = 90;
                width = 728;
                break;
            case BANNER_160x600:
                height = 600;
                width = 160;
                break;
        }

        // Sizes are in dp until here; for BANNER_300x250 at density 1.5, the view gets 450 by 375
        // pixels.
        bannerView.setLayoutParams(new FrameLayout.LayoutParams(dpToPx(context, width), dpToPx(context, height)));

    }

    private void loadBanner(StandardBannerAdRequestParams requestParams, String bannerId) {

        try {

            // The view exists before the size check, so an unusable size returns without loading
            // or attaching it.
            MBBannerView bannerView = new MBBannerView(requestParams.getActivity());

            BannerSize mintegralBannerSize = BannerSizes.toBannerSize(requestParams.getTapsellPlusBannerType());
            // For a size Mintegral cannot use, the request fails and no view is loaded.
            if (mintegralBannerSize == null) {
                Logger.error("MintegralStandardBanner", "This Banner Size is not Valid for Mintegral!");
                notifyRequestFailed(new AdNetworkError(requestParams.getAdNetworkZoneId(), AdNetworkEnum.MINTEGRAL, "This Banner Size is not Valid for Mintegral!"));
                return;
            }

            applyBannerSize(requestParams.getActivity(), bannerView, requestParams.getTapsellPlusBannerType());

            // init receives the size from BannerSizes, the zone id and the unitId passed in as
            // bannerId.
            bannerView.init(mintegralBannerSize, requestParams.getAdNetworkZoneId(), bannerId);

            // auto refresh interval
            bannerView.setRefreshTime(60);
            // hide the close button
            bannerView.setAllowShowCloseBtn(false);

            // The listener gets this view so it can put it in the response on a first load or
            // release it after a failed one.
            bannerView.setBannerAdListener(new MintegralBannerListener(this, requestParams, bannerView));
            bannerView.load();

        } catch (Exception exception) {
            // Any exception while building or loading the view becomes a request failure carrying
            // its localized message.
            notifyRequestFailed(new AdNetworkError(requestParams.getAdNetworkZoneId(), AdNetworkEnum.MINTEGRAL, "Unknown: " + exception.getLocalizedMessage()));
        }

    }

    @Override
    public void requestAd(StandardBannerAdRequestParams requestParams, AdRequestListener callback) {
        super.requestAd(requestParams, callback);
        Logger.log(false, "requesting an standard banner");
        Map<String, String> params = requestParams.getExtraParams();
        // Missing extras or a missing unitId fail the request at once.
        if (params == null || params.get("unitId") == null) {
            Logger.error("MintegralStandardBanner", "requestStandardBanner: Failed to retrieve unit id");
            notifyRequestFailed(new AdNetworkError(requestParams.getAdNetworkZoneId(), AdNetworkEnum.MINTEGRAL, "requestStandardBanner: Failed to retrieve unit id"));
        } else {
            String unitId = params.get("unitId");
            AsyncRunner.run(() -> this.loadBanner(requestParams, unitId));
        }

    }

    @Override
    public void showAd(AdNetworkStandardShowParams adNetworkStandardShowParams) {

        // A missing response or one from another network fails here, since instanceof is false for
        // null.
        if (!(adNetworkStandardShowParams.getAdResponse() instanceof MintegralBannerResponse)) {
            notifyShowFailed(new AdNetworkError(adNetworkStandardShowParams.getAdNetworkZoneId(), AdNetworkEnum.MINTEGRAL, "Unexpected error occurred retrieving adResponse"));
            return;
        }

        MintegralBannerResponse mintegralBannerResponse = (MintegralBannerResponse) adNetworkStandardShowParams.getAdResponse();
        // Responses built with the zone-only constructor have no view and are rejected here.
        if (mintegralBannerResponse.getBannerView() == null) {
            notifyShowFailed(new AdNetworkError(adNetworkStandardShowParams.getAdNetworkZoneId(), AdNetworkEnum.MINTEGRAL, "Banner is not Ready!"));
            return;
        }

        AsyncRunner.run(() -> this.attachBannerView(adNetworkStandardShowParams, mintegralBannerResponse));
    }

    @Override
    public void destroyAd(AdNetworkResponse adResponse, ViewGroup adContainer) {
        // The base cleanup runs first. The view is released only when the response is a Mintegral
        // banner that still holds one; a null or foreign response is left to the base.
        super.destroyAd(adResponse, adContainer);
        if (adResponse instanceof MintegralBannerResponse) {
            MBBannerView mbBannerView = ((MintegralBannerResponse) adResponse).getBannerView();
            if (mbBannerView != null) {
                mbBannerView.release();
            }
        }
    }

}
