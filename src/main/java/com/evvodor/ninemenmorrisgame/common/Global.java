/*
 * Application subclass that sets up process-wide services in onCreate: a Volley request queue, the
 * default notification channel on Android 8 and later, and the Tapsell ad SDK, then publishes
 * itself through getInstance. It then asks the server for an extra connection config, stores its
 * CA, url and api values in preferences, and replaces the request queue with a new one. The new
 * queue uses SslHelper's socket factory when both api and CA are present. Until that callback
 * runs, addToRequestQueue feeds the queue built at the start of onCreate.
 */
package com.evvodor.ninemenmorrisgame.common;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.evvodor.ninemenmorrisgame.R;
import com.evvodor.ninemenmorrisgame.common.model.ExtraConnection;

import com.evvodor.ninemenmorrisgame.api.ApiClient;
import app.network.ApiConfig;

import ir.tapsell.plus.TapsellPlus;
import ir.tapsell.plus.TapsellPlusInitListener;
import ir.tapsell.plus.model.AdNetworkError;
import ir.tapsell.plus.model.AdNetworks;

public class Global extends Application {

    public static final String TAG = Global.class.getSimpleName();

    private RequestQueue requestQueue;
    /**
     * Assigned near the end of onCreate, so getInstance returns null to any code that runs before
     * that point.
     */
    private static Global instance;
    private String tapsellKey = "YOUR_TAPSELL_KEY";

    public static synchronized Global getInstance() {
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        // Every request carries the same TAG, so the queue can cancel them all together by that
        // tag.
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        requestQueue = Volley.newRequestQueue(getApplicationContext());


        // These start empty, so the isEmpty check below always fills them from string resources.
        String CHANNEL_ID = "";
        String CHANNEL_DESC = "";
        CharSequence CHANNEL_NAME = "";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            if (CHANNEL_ID.isEmpty()) {
                CHANNEL_ID = getString(R.string.default_notification_channel_id);
                CHANNEL_DESC = getString(R.string.notification_channel_description);
                CHANNEL_NAME = getString(R.string.notification_channel_name);
            }

            // The channel is created only when none exists under that id, so on later launches the
            // existing channel and its settings are left as they are.
            if (notificationManager.getNotificationChannel(CHANNEL_ID) == null) {
                android.app.NotificationChannel notificationChannel = new android.app.NotificationChannel
                        (CHANNEL_ID,
                                CHANNEL_NAME,
                                android.app.NotificationManager.IMPORTANCE_DEFAULT);

                notificationChannel.setDescription(CHANNEL_DESC);

                notificationManager.createNotificationChannel(notificationChannel);
            }
        }


        TapsellPlus.initialize(this, tapsellKey, new TapsellPlusInitListener() {
            @Override
            public void onInitializeSuccess(AdNetworks adNetworks) {
                adNetworks.name();
            }

            @Override
            public void onInitializeFailed(AdNetworks adNetworks, AdNetworkError adNetworkError) {
                Log.e("onInitializeFailed", "ad network: " + adNetworks.name() + ", error: " + adNetworkError.getErrorMessage());
            }
        });

        TapsellPlus.setGDPRConsent(this, true);


        instance = this;


        ApiClient.fetchExtraConnection(getApplicationContext(), new ApiClient.ResponseCallback() {

            @Override
            public void response(ApiConfig.Endpoint endpoint, Object data, VolleyError apiError) {
                // A failed or empty fetch clears all three stored values and installs a queue on
                // Volley's default network stack.
                if (apiError != null || data == null) {
                    PrefsHelper.save(getApplicationContext(), "extraCA", null);
                    PrefsHelper.save(getApplicationContext(), "extraUrl", null);
                    PrefsHelper.save(getApplicationContext(), "extraApi", null);

                    requestQueue = Volley.newRequestQueue(getApplicationContext(), null);

                } else {
                    ExtraConnection connection = (ExtraConnection) data;
                    PrefsHelper.save(getApplicationContext(), "extraCA", connection.getCa());
                    PrefsHelper.save(getApplicationContext(), "extraUrl", connection.getUrl());
                    PrefsHelper.save(getApplicationContext(), "extraApi", connection.getApi());


                    // The custom TLS stack is used only when both api and CA are present; a url
                    // alone still gets the default stack.
                    if (connection.getApi() == null || connection.getCa() == null) {
                        requestQueue = Volley.newRequestQueue(getApplicationContext(), null);
                    } else {
                        HurlStack config = new HurlStack(null, SslHelper.getSocketFactory(getApplicationContext()));
                        requestQueue = Volley.newRequestQueue(getApplicationContext(), config);
                    }
                }
            }
        });
    }
}
