/*
 * Receives banner events from one MBBannerView and turns load results into calls on the owning
 * MintegralStandardBanner, tagged with the zone id from the request parameters. Whether the owner
 * has already been shown decides the path. Before display, a successful load is a first load;
 * after display, it is a refresh. Clicks, impressions, full-screen and close events are only
 * logged.
 */
package mintegral.adapter;

import com.mbridge.msdk.out.BannerAdListener;
import com.mbridge.msdk.out.MBBannerView;
import com.mbridge.msdk.out.MBridgeIds;

import ir.tapsell.plus.AsyncRunner;
import ir.tapsell.plus.Logger;
import ir.tapsell.plus.model.AdNetworkEnum;
import ir.tapsell.plus.model.request.StandardBannerAdRequestParams;

import adnetwork.AdNetworkError;
import adnetwork.AdNetworkShown;

class MintegralBannerListener implements BannerAdListener {
    final MintegralStandardBanner owner;
    final StandardBannerAdRequestParams requestParams;
    final MBBannerView bannerView;

    MintegralBannerListener(MintegralStandardBanner owner, StandardBannerAdRequestParams requestParams, MBBannerView bannerView) {
        this.owner = owner;
        this.requestParams = requestParams;
        this.bannerView = bannerView;
    }

    @Override
    public void closeFullScreen(MBridgeIds mBridgeIds) {
        Logger.info(false,"MintegralStandardBanner","closeFullScreen");
    }

    @Override
    public void onClick(MBridgeIds mBridgeIds) {
        Logger.info(false,"MintegralStandardBanner","onClick");
    }

    @Override
    public void onCloseBanner(MBridgeIds mBridgeIds) {
        Logger.info(false,"MintegralStandardBanner","onCloseBanner");
    }

    @Override
    public void onLeaveApp(MBridgeIds mBridgeIds) {
        Logger.info(false,"MintegralStandardBanner","onLeaveApp");
    }

    @Override
    public void onLoadFailed(MBridgeIds mBridgeIds, String error) {
        Logger.info(false,"MintegralStandardBanner","onLoadFailed: " + error);
        owner.notifyRequestFailed(new AdNetworkError(requestParams.getAdNetworkZoneId(),AdNetworkEnum.MINTEGRAL,error));
        // A banner already on screen keeps its view when a later load fails. Only a view that was
        // never shown is released, with the release handed to AsyncRunner.post.
        if(!owner.isShown()){
            AsyncRunner.post(bannerView::release);
        }
    }

    @Override
    public void onLoadSuccessed(MBridgeIds mBridgeIds) {
        Logger.info(false,"MintegralStandardBanner","onLoadSuccess");
        // attachBannerView calls setShown(true), so after the first display every further
        // successful load, such as an automatic refresh, reports a refresh and builds no new
        // response.
        if(owner.isShown()){
            owner.notifyRefreshed(new AdNetworkShown(requestParams.getAdNetworkZoneId()));
        }
        else {
            owner.notifyLoaded(new MintegralBannerResponse(bannerView, mBridgeIds, requestParams.getAdNetworkZoneId()));
        }
    }

    @Override
    public void onLogImpression(MBridgeIds mBridgeIds) {
        Logger.info(false,"MintegralStandardBanner","onLogImpression");
    }

    @Override
    public void showFullScreen(MBridgeIds mBridgeIds) {
        Logger.info(false,"MintegralStandardBanner","showFullScreen");
    }
}
