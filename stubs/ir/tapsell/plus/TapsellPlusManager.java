// Stand-in for the ad SDK's dispatcher: keeps each network's adapter, hands it the waterfall's requests, shows and destroys, and keeps each loaded ad by local id until it is shown.
package ir.tapsell.plus;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

import adnetwork.AdLoadCallback;
import adnetwork.AdRequestListener;
import adnetwork.AdNetworkAdapter;
import adnetwork.AdNetworkError;
import adnetwork.AdNetworkResponse;
import adnetwork.AdShowCallback;
import app.adnetwork.AdNetworkBase;
import ir.tapsell.plus.model.AdNetworkEnum;
import ir.tapsell.plus.model.AdTypeEnum;
import ir.tapsell.plus.model.ZoneModel;
import ir.tapsell.plus.model.request.AdRequestParameters;
import ir.tapsell.plus.model.request.GeneralAdRequestParams;
import ir.tapsell.plus.model.request.StandardBannerAdRequestParameters;
import ir.tapsell.plus.model.request.StandardBannerAdRequestParams;
import ir.tapsell.plus.model.show.AdNetworkShowParams;
import ir.tapsell.plus.model.show.AdNetworkStandardShowParams;
import ir.tapsell.plus.model.show.ShowParameter;
import standardbanner.StandardBannerAdNetworkBase;

public class TapsellPlusManager {
    private static TapsellPlusManager instance;
    private final Map<AdNetworkEnum, AdNetworkAdapter> adapters = new HashMap<>();
    private final Map<String, AdNetworkBase> ads = new HashMap<>();
    private final Map<String, AdNetworkResponse> responses = new HashMap<>();

    public static synchronized TapsellPlusManager getInstance() {
        if (instance == null) instance = new TapsellPlusManager();
        return instance;
    }

    public synchronized void register(AdNetworkAdapter adapter) {
        adapters.put(adapter.getAdNetwork(), adapter);
    }

    /** Requests one network's ad for the zone; any answer goes back through the waterfall's callback. */
    public void requestAd(Application application, Activity activity, AdRequestParameters parameters, ZoneModel zone, AdLoadCallback callback) {
        AdNetworkAdapter adapter = adapters.get(zone.getName());
        AdNetworkBase ad = adapter == null || !adapter.checkRequestAvailable(activity, parameters, callback)
                ? null : adapter.implementationFor(parameters.getAdType(), zone.getZoneId());
        if (ad == null) {
            callback.onNetworkFailure(new AdNetworkError(zone.getZoneId(), zone.getName(), zone.getName() + " can not serve a " + parameters.getAdType() + " ad"));
            return;
        }
        GeneralAdRequestParams params = parameters instanceof StandardBannerAdRequestParameters
                ? new StandardBannerAdRequestParams(activity, zone.getZoneId(), zone.getExtras(), ((StandardBannerAdRequestParameters) parameters).getBannerType())
                : new GeneralAdRequestParams(activity, zone.getZoneId(), zone.getExtras());
        String localId = parameters.getZoneLocalId();
        ad.requestAd(params, new AdRequestListener() {
            @Override
            public void onResponse(AdNetworkResponse response) {
                synchronized (TapsellPlusManager.this) {
                    ads.put(localId, ad);
                    responses.put(localId, response);
                }
                // The waterfall reads the last argument as the local id.
                callback.onNetworkSuccess(zone.getName(), zone.getZoneId(), localId);
            }

            @Override
            public void onError(AdNetworkError error) {
                callback.onNetworkFailure(error);
            }
        });
    }

    /** Shows the ad loaded for the parameter's local id, in the banner container when there is one. */
    public void showAd(Application application, AdNetworkEnum network, Activity activity, ShowParameter parameter, String networkZoneId, AdTypeEnum adType, AdShowCallback callback) {
        AdNetworkAdapter adapter = adapters.get(network);
        AdNetworkBase ad;
        AdNetworkResponse response;
        synchronized (this) {
            ad = ads.get(parameter.getZoneLocalId());
            response = responses.get(parameter.getZoneLocalId());
        }
        if (adapter == null || ad == null || !adapter.checkShowAvailable(activity, parameter)) {
            callback.onError(new AdNetworkError(networkZoneId, network, "No " + adType + " ad loaded to show"));
            return;
        }
        response.setActivity(activity);
        ad.showAd(parameter.getAdContainer() != null
                ? new AdNetworkStandardShowParams(activity, networkZoneId, response, callback, parameter.getAdContainer())
                : new AdNetworkShowParams(activity, networkZoneId, response, callback));
    }

    /** Destroys a full-screen ad. */
    public void destroyAd(String localId, AdNetworkEnum network) {
        AdNetworkBase ad;
        AdNetworkResponse response;
        synchronized (this) {
            ad = ads.remove(localId);
            response = responses.remove(localId);
        }
        if (ad != null) ad.destroyAd(response);
    }

    /** Destroys a native ad. */
    public void destroyNativeAd(String localId, AdNetworkEnum network) {
        destroyAd(localId, network);
    }

    /** Destroys a standard banner and empties its container. */
    public void destroyStandardBanner(String localId, AdNetworkEnum network, ViewGroup container) {
        AdNetworkBase ad;
        AdNetworkResponse response;
        synchronized (this) {
            ad = ads.remove(localId);
            response = responses.remove(localId);
        }
        if (ad instanceof StandardBannerAdNetworkBase) ((StandardBannerAdNetworkBase) ad).destroyAd(response, container);
    }
}
