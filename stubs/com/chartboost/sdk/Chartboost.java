// Stand-in for Chartboost's SDK: test interstitials and rewarded videos cache at once per location (rewarded: or no fill); a show opens, (rewards) and closes, each told to the one delegate.
package com.chartboost.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;

import java.util.HashSet;
import java.util.Set;

public class Chartboost {
    private static ChartboostDelegate delegate;
    private static final Set<String> interstitials = new HashSet<>();
    private static final Set<String> rewardedVideos = new HashSet<>();
    private static boolean noFill;

    /** Makes every later rewarded video cache answer "no ad found". */
    public static void setNoFill(boolean noFill) {
        Chartboost.noFill = noFill;
    }

    /**
     * This does nothing; the Chartboost SDK starts its session with these credentials.
     */
    public static void startWithAppId(Context context, String appId, String appSignature) {
    }

    public static void setLoggingLevel(CBLogging.Level level) {
    }

    public static void setDelegate(ChartboostDelegate chartboostDelegate) {
        delegate = chartboostDelegate;
    }

    public static ChartboostDelegate getDelegate() {
        return delegate;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (delegate != null) runnable.run();
        });
    }

    public static void cacheInterstitial(String location) {
        post(() -> {
            interstitials.add(location);
            delegate.didCacheInterstitial(location);
        });
    }

    public static boolean hasInterstitial(String location) {
        return interstitials.contains(location);
    }

    /**
     * The display and dismiss events are posted even when nothing was cached for the location.
     */
    public static void showInterstitial(String location) {
        interstitials.remove(location);
        post(() -> delegate.didDisplayInterstitial(location));
        post(() -> delegate.didDismissInterstitial(location));
    }

    public static void cacheRewardedVideo(String location) {
        post(() -> {
            if (noFill) {
                delegate.didFailToLoadRewardedVideo(location, CBError.CBImpressionError.NO_AD_FOUND);
                return;
            }
            rewardedVideos.add(location);
            delegate.didCacheRewardedVideo(location);
        });
    }

    public static boolean hasRewardedVideo(String location) {
        return rewardedVideos.contains(location);
    }

    public static void showRewardedVideo(String location) {
        rewardedVideos.remove(location);
        post(() -> delegate.didDisplayRewardedVideo(location));
        // The reward is fixed at 1 here; the Chartboost SDK reports the reward set for the video.
        post(() -> delegate.didCompleteRewardedVideo(location, 1));
        post(() -> delegate.didDismissRewardedVideo(location));
    }
}
