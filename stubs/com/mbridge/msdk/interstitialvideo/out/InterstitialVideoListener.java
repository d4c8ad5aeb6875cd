// Stand-in for Mintegral's interstitial video listener: the rewarded video events and the interstitial reward close.
package com.mbridge.msdk.interstitialvideo.out;

import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;

public interface InterstitialVideoListener extends RewardVideoListener {
    void onAdCloseWithIVReward(MBridgeIds ids, RewardInfo rewardInfo);
}
