/*
 * Handles the HTTP result of one waterfall fetch for a zone. A parsed waterfall is cached under
 * the server zone id and then reported as success. A server error body or a transport failure is
 * logged and its message is passed on. The listener is either the fallback listener, which
 * continues or fails the request, or the fetch listener, which ignores both outcomes.
 */
package waterfall;

import ir.tapsell.plus.model.DefaultErrorModel;
import ir.tapsell.plus.model.WaterfallModel;
import ir.tapsell.plus.model.request.AdRequestParameters;
import ir.tapsell.plus.network.ResponseWithErrorHandling;

import okhttp3.Call;

class WaterfallResponseHandler extends ResponseWithErrorHandling<WaterfallModel, DefaultErrorModel> {

    final WaterfallManager manager;
    final AdRequestParameters parameters;
    final WaterfallListener fallbackListener;

    WaterfallResponseHandler(WaterfallManager manager, AdRequestParameters parameters, WaterfallListener fallbackListener) {
        this.manager = manager;
        this.parameters = parameters;
        this.fallbackListener = fallbackListener;
    }

    @Override
    public void onErrorRequest(Call call, DefaultErrorModel body) {
        // The error body's name is used as the error message for both the log and the listener.
        manager.logWaterfallFailure(body.getName());
        fallbackListener.onError(body.getName());
    }

    @Override
    public void onResponseRequest(Call call, WaterfallModel waterfallModel) {
        // The cache is written before onSuccess so that runWaterfall, run again by the fallback
        // listener, finds it and takes the cached path.
        manager.cacheWaterfallResponse(parameters.getZoneId(), waterfallModel);
        fallbackListener.onSuccess();
    }

    @Override
    public void onFailureRequest(Call call, Throwable t) {
        // A Throwable may have no message. Then null is passed on, and the fallback text ends in
        // "null".
        manager.logWaterfallFailure(t.getMessage());
        fallbackListener.onError(t.getMessage());
    }

}
