/*
 * Requests and shows Mintegral interstitial videos for one zone. requestAd checks for a unitId
 * extra; if one is present, AsyncRunner builds a new MBInterstitialVideoHandler with a
 * MintegralInterstitialListener and starts the load. The handler field is the state shared with
 * showAd. showAd fails with a notification when no request has created a handler yet or the
 * handler is not ready. Load, show and close results arrive later through the listener, not from
 * these methods.
 */
package mintegral.adapter;

import com.mbridge.msdk.interstitialvideo.out.MBInterstitialVideoHandler;

import interstitial.InterstitialAdNetworkBase;
import ir.tapsell.plus.AsyncRunner;
import ir.tapsell.plus.Logger;
import ir.tapsell.plus.model.AdNetworkEnum;
import ir.tapsell.plus.model.request.GeneralAdRequestParams;
import ir.tapsell.plus.model.show.AdNetworkShowParams;

import adnetwork.AdRequestListener;
import adnetwork.AdNetworkError;

public class MintegralInterstitialAd extends InterstitialAdNetworkBase {
    /**
     * Null until the first loadVideo; each request overwrites it, so showAd acts on the latest
     * request's handler.
     */
    MBInterstitialVideoHandler handler;

    private void showVideo() {
        handler.show();
    }

    private void loadVideo(GeneralAdRequestParams generalAdRequestParams) {
        // A new handler replaces any earlier one for each request. requestAd has already checked
        // unitId for null.
        handler = new MBInterstitialVideoHandler(generalAdRequestParams.getActivity(), generalAdRequestParams.getAdNetworkZoneId(), generalAdRequestParams.getExtraParams().get("unitId"));
        handler.setInterstitialVideoListener(new MintegralInterstitialListener(this, generalAdRequestParams));
        handler.load();
    }

    private void loadVideoAsync(GeneralAdRequestParams generalAdRequestParams) {
        loadVideo(generalAdRequestParams);
    }

    @Override
    public void requestAd(GeneralAdRequestParams generalAdRequestParams, AdRequestListener callback) {

        // The base call runs before any notify call in this method, including the early failure
        // below.
        super.requestAd(generalAdRequestParams, callback);

        Logger.info(false, "MintegralInterstitial", "requestInterstitialAd() Called.");

        if (generalAdRequestParams.getExtraParams() == null || generalAdRequestParams.getExtraParams().get("unitId") == null) {
            Logger.error("MintegralInterstitial", "onRequestFailed: couldn't find unit id.");
            notifyRequestFailed(new AdNetworkError(generalAdRequestParams.getAdNetworkZoneId(), AdNetworkEnum.MINTEGRAL, "onRequestFailed: couldn't find unit id."));
            return;
        }

        AsyncRunner.run(() -> this.loadVideoAsync(generalAdRequestParams));

    }

    @Override
    public void showAd(AdNetworkShowParams adNetworkShowParams) {
        super.showAd(adNetworkShowParams);

        Logger.info(false, "MintegralInterstitial", "showInterstitialAd() called.");
        // Null means no request has reached loadVideo, for example because every request so far
        // lacked a unitId.
        if (handler == null) {
            Logger.error("MintegralInterstitial", "Trying to show ad before requesting.");
            notifyShowFailed(new AdNetworkError(adNetworkShowParams.getAdNetworkZoneId(), AdNetworkEnum.MINTEGRAL, "Trying to show ad before requesting it."));
            return;
        }

        if (!handler.isReady()) {
            Logger.error("MintegralInterstitial", "Ad is not ready.");
            notifyShowFailed(new AdNetworkError(adNetworkShowParams.getAdNetworkZoneId(), AdNetworkEnum.MINTEGRAL, "Ad is not ready"));
            return;
        }

        AsyncRunner.run(this::showVideo);

    }
}
