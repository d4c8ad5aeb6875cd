// Stand-in for the ad SDK's facade: starts the AdMob, Chartboost and Mintegral adapters and hands each request, show and destroy to the app's waterfall.
package ir.tapsell.plus;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import admob.AdMobNetwork;
import adnetwork.AdNetworkAdapter;
import chartboost.ChartboostAdapter;
import config.AdConfig;
import ir.tapsell.plus.model.AdNetworkError;
import ir.tapsell.plus.model.AdNetworks;
import ir.tapsell.plus.model.AdTypeEnum;
import ir.tapsell.plus.model.TapsellPlusAdModel;
import ir.tapsell.plus.model.TapsellPlusErrorModel;
import ir.tapsell.plus.model.request.AdRequestParameters;
import ir.tapsell.plus.model.request.StandardBannerAdRequestParameters;
import ir.tapsell.plus.model.show.ShowParameter;
import mintegral.adapter.MintegralAdapter;
import waterfall.WaterfallManager;

public class TapsellPlus {
    private static final WaterfallManager waterfall = new WaterfallManager();
    /** A zone keeps its response id (the waterfall's local id) until that ad is shown or the app starts again. */
    private static final Map<String, String> responseIds = new HashMap<>();
    /** Response ids whose video was watched to the reward: the ad network's own record, which the game's server checks a claim against. */
    public static final Set<String> REWARDED = ConcurrentHashMap.newKeySet();

    public static void initialize(Context context, String appId, TapsellPlusInitListener listener) {
        AdConfig.getInstance().init(context, appId);
        synchronized (TapsellPlus.class) {
            responseIds.clear();
        }
        start(AdNetworks.AD_MOB, () -> {
            AdMobNetwork adMob = new AdMobNetwork(context);
            adMob.getConfig().setExtra(new AdRequest.Builder().build());
            return adMob;
        }, listener);
        start(AdNetworks.CHARTBOOST, () -> new ChartboostAdapter(context), listener);
        start(AdNetworks.MINTEGRAL, () -> new MintegralAdapter(context), listener);
    }

    private static void start(AdNetworks network, Supplier<AdNetworkAdapter> adapter, TapsellPlusInitListener listener) {
        try {
            TapsellPlusManager.getInstance().register(adapter.get());
            listener.onInitializeSuccess(network);
        } catch (RuntimeException e) {
            listener.onInitializeFailed(network, new AdNetworkError(String.valueOf(e.getMessage())));
        }
    }

    public static void setGDPRConsent(Context context, boolean consent) {
        // This stub only logs the consent, while Tapsell Plus passes it on to the ad networks.
        Logger.i(false, "Ads", "GDPR consent: " + consent);
    }

    public static void requestRewardedVideoAd(Activity activity, String zoneId, AdRequestCallback callback) {
        waterfall.request(activity, new AdRequestParameters(zoneId, responseId(zoneId), AdTypeEnum.REWARDED_VIDEO, callback));
    }

    public static void requestStandardBannerAd(Activity activity, String zoneId, TapsellPlusBannerType bannerType, AdRequestCallback callback) {
        waterfall.request(activity, new StandardBannerAdRequestParameters(zoneId, responseId(zoneId), bannerType, callback));
    }

    public static void showRewardedVideoAd(Activity activity, String responseId, AdShowListener listener) {
        // Hands every event on; a reward is first recorded under the response id.
        show(activity, new ShowParameter(responseId, AdTypeEnum.REWARDED_VIDEO, null, new AdShowListener() {
            @Override public void onOpened(TapsellPlusAdModel model) { listener.onOpened(model); }
            @Override public void onClosed(TapsellPlusAdModel model) { listener.onClosed(model); }
            @Override public void onError(TapsellPlusErrorModel error) { listener.onError(error); }
            @Override public void onRewarded(TapsellPlusAdModel model) {
                REWARDED.add(model.getResponseId());
                listener.onRewarded(model);
            }
        }));
    }

    public static void showStandardBannerAd(Activity activity, String responseId, ViewGroup container, AdShowListener listener) {
        show(activity, new ShowParameter(responseId, AdTypeEnum.STANDARD, container, listener));
    }

    public static void destroyStandardBanner(Activity activity, String responseId, ViewGroup container) {
        waterfall.destroyStandardBanner(responseId, container);
    }

    private static synchronized String responseId(String zoneId) {
        return responseIds.computeIfAbsent(zoneId, z -> UUID.randomUUID().toString());
    }

    private static void show(Activity activity, ShowParameter parameter) {
        synchronized (TapsellPlus.class) {
            responseIds.values().remove(parameter.getZoneLocalId());
        }
        waterfall.show(activity, parameter);
    }
}
