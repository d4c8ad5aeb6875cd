// Stand-in for Mintegral's rewarded video: a test video that loads at once (or no fill, see MBridgeSDK), and on show opens, plays to the end and closes.
package com.mbridge.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mbridge.msdk.MBridgeSDK;

public class MBRewardVideoHandler {
    private final MBridgeIds ids;
    private RewardVideoListener listener;
    private boolean ready;

    public MBRewardVideoHandler(Context context, String placementId, String unitId) {
        ids = new MBridgeIds(placementId, unitId);
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (MBridgeSDK.isNoFill()) {
                listener.onVideoLoadFail(ids, "no fill");
                return;
            }
            ready = true;
            listener.onLoadSuccess(ids);
            listener.onVideoLoadSuccess(ids);
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        ready = false;
        listener.onAdShow(ids);
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onVideoComplete(ids);
            // This stub always reports a full view, so every show earns the reward, while
            // Mintegral reports what the user watched.
            listener.onAdClose(ids, new RewardInfo(true));
        });
    }
}
