// Stand-in for Mintegral's banner view: a test banner, a plain grey view that loads once (or no fill, see MBridgeSDK).
package com.mbridge.msdk.out;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.mbridge.msdk.MBridgeSDK;

public class MBBannerView extends View {
    private MBridgeIds ids;
    private BannerAdListener listener;

    public MBBannerView(Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
    }

    public void init(BannerSize bannerSize, String placementId, String unitId) {
        ids = new MBridgeIds(placementId, unitId);
    }

    /**
     * This stub ignores the interval, so the banner never refreshes, while Mintegral reloads on
     * it.
     */
    public void setRefreshTime(int seconds) {
    }

    public void setAllowShowCloseBtn(boolean allow) {
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if (MBridgeSDK.isNoFill()) listener.onLoadFailed(ids, "no fill");
            else listener.onLoadSuccessed(ids);
        });
    }

    public void release() {
        listener = null;
    }
}
