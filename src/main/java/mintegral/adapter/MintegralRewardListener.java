/*
 * Maps Mintegral rewarded video events onto the owning MintegralRewardedVideoAd, using the zone id
 * of the request that created this listener. The reward is decided only at close time, from the
 * RewardInfo the SDK passes. Load, show and failure events become the matching owner
 * notifications. End-card and completion events do nothing.
 */
package mintegral.adapter;

import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;

import ir.tapsell.plus.Logger;
import ir.tapsell.plus.model.AdNetworkEnum;
import ir.tapsell.plus.model.request.GeneralAdRequestParams;

import adnetwork.AdNetworkError;
import adnetwork.AdNetworkShown;

class MintegralRewardListener implements RewardVideoListener {
    final MintegralRewardedVideoAd owner;
    final GeneralAdRequestParams requestParams;

    MintegralRewardListener(MintegralRewardedVideoAd owner, GeneralAdRequestParams requestParams) {
        this.owner = owner;
        this.requestParams = requestParams;
    }

    @Override
    public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {

        // Only a complete view earns the reward, and the reward is notified before the close, so
        // the owner sees rewarded then closed. A view that is not complete gets only the close.
        if (rewardInfo.isCompleteView()) {
            Logger.info(false, "MintegralRewardedVideo", "rewardedVideoCompletedView.");
            owner.notifyRewarded(new AdNetworkShown(requestParams.getAdNetworkZoneId()));
        }

        Logger.info(false, "MintegralRewardedVideo", "onAdClose");
        owner.notifyClosed(new AdNetworkShown(requestParams.getAdNetworkZoneId()));
    }

    @Override
    public void onAdShow(MBridgeIds mBridgeIds) {
        owner.notifyShown(new AdNetworkShown(requestParams.getAdNetworkZoneId()));
    }

    @Override
    public void onEndcardShow(MBridgeIds mBridgeIds) {
    }

    @Override
    public void onLoadSuccess(MBridgeIds mBridgeIds) {
        // Logged only; the loaded notification waits for onVideoLoadSuccess.
        Logger.info(false, "MintegralRewardedVideo", "onLoadSuccess");
    }

    @Override
    public void onShowFail(MBridgeIds mBridgeIds, String error) {
        Logger.error("MintegralRewardedVideo", "onShowFail " + error);
        owner.notifyShowFailed(new AdNetworkError(requestParams.getAdNetworkZoneId(), AdNetworkEnum.MINTEGRAL, error));
    }

    @Override
    public void onVideoAdClicked(MBridgeIds mBridgeIds) {
        Logger.info(false, "MintegralRewardedVideo", "onVideoAdClicked");
    }

    @Override
    public void onVideoComplete(MBridgeIds mBridgeIds) {
    }

    @Override
    public void onVideoLoadFail(MBridgeIds mBridgeIds, String error) {
        Logger.error("MintegralRewardedVideo", "onVideoLoadFail " + error);
        // The SDK message gets the same onVideoLoadFail: prefix as in the interstitial listener.
        owner.notifyRequestFailed(new AdNetworkError(requestParams.getAdNetworkZoneId(), AdNetworkEnum.MINTEGRAL, "onVideoLoadFail: " + error));
    }

    @Override
    public void onVideoLoadSuccess(MBridgeIds mBridgeIds) {
        Logger.info(false, "MintegralRewardedVideo", "onVideoLoadSuccess");
        // The response carries only the zone id; the video itself is shown later through the
        // handler in MintegralRewardedVideoAd.
        owner.notifyLoaded(new MintegralBannerResponse(requestParams.getAdNetworkZoneId()));
    }
}
