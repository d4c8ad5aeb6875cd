/*
 * Maps Mintegral interstitial video events onto the owning MintegralInterstitialAd, tagging each
 * notification with the zone id of the request that created this listener. Load success is
 * reported from onVideoLoadSuccess with a MintegralBannerResponse that holds only the zone id,
 * because the video is shown later through the handler. onLoadSuccess, the end-card event, video
 * completion and the reward-close event do nothing.
 */
package mintegral.adapter;

import com.mbridge.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

import ir.tapsell.plus.Logger;
import ir.tapsell.plus.model.AdNetworkEnum;
import ir.tapsell.plus.model.request.GeneralAdRequestParams;

import adnetwork.AdNetworkError;
import adnetwork.AdNetworkShown;

class MintegralInterstitialListener implements InterstitialVideoListener {
    final MintegralInterstitialAd owner;
    final GeneralAdRequestParams requestParams;

    MintegralInterstitialListener(MintegralInterstitialAd owner, GeneralAdRequestParams requestParams) {
        this.owner = owner;
        this.requestParams = requestParams;
    }

    @Override
    public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
        Logger.info(false, "MintegralInterstitial", "onAdClose");
        owner.notifyClosed(new AdNetworkShown(requestParams.getAdNetworkZoneId()));
    }

    @Override
    public void onAdCloseWithIVReward(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
    }

    @Override
    public void onAdShow(MBridgeIds mBridgeIds) {
        // This is the only source of the shown notification; showAd itself reports only failures.
        owner.notifyShown(new AdNetworkShown(requestParams.getAdNetworkZoneId()));
    }

    @Override
    public void onEndcardShow(MBridgeIds mBridgeIds) {
    }

    @Override
    public void onLoadSuccess(MBridgeIds mBridgeIds) {
    }

    @Override
    public void onShowFail(MBridgeIds mBridgeIds, String error) {
        Logger.error("MintegralInterstitial", "onShowFail " + error);
        // A show failure from the SDK reaches the owner the same way as the not-ready check in
        // showAd, through notifyShowFailed with the SDK message unchanged.
        owner.notifyShowFailed(new AdNetworkError(requestParams.getAdNetworkZoneId(), AdNetworkEnum.MINTEGRAL, error));
    }

    @Override
    public void onVideoAdClicked(MBridgeIds mBridgeIds) {
        Logger.info(false, "MintegralInterstitial", "onVideoAdClicked");
    }

    @Override
    public void onVideoComplete(MBridgeIds mBridgeIds) {
    }

    @Override
    public void onVideoLoadFail(MBridgeIds mBridgeIds, String error) {
        // The SDK message gets an onVideoLoadFail: prefix, unlike onShowFail, which passes it on
        // as is.
        owner.notifyRequestFailed(new AdNetworkError(requestParams.getAdNetworkZoneId(), AdNetworkEnum.MINTEGRAL, "onVideoLoadFail: " + error));
    }

    @Override
    public void onVideoLoadSuccess(MBridgeIds mBridgeIds) {
        Logger.info(false, "MintegralInterstitial", "onVideoLoadSuccess");
        owner.notifyLoaded(new MintegralBannerResponse(requestParams.getAdNetworkZoneId()));
    }
}
