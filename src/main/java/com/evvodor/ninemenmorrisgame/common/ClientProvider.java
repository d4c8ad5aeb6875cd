/*
 * Builds one shared OkHttpClient on first use and returns that same client on every later call.
 * The synchronized getter keeps two threads from building two clients.
 */
package com.evvodor.ninemenmorrisgame.common;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

/**
 * The one OkHttpClient the sockets share; it trusts the extra CA when one is stored.
 */
public class ClientProvider {

    private static OkHttpClient client;

    public static synchronized OkHttpClient get() {
        if (client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            Global context = Global.getInstance();
            // Custom TLS is attempted only when Global has an instance and extraCA is stored.
            // Because the client is cached, storing extraCA later does not change it.
            if (context != null && PrefsHelper.getString(context, "extraCA") != null) {
                try {
                    SSLSocketFactory factory = SslHelper.getSocketFactory(context);
                    // Only the first trust manager of the factory is used.
                    X509TrustManager trustManager = (X509TrustManager) SslHelper.getTrustManagerFactory(context).getTrustManagers()[0];
                    builder.sslSocketFactory(factory, trustManager);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            client = builder.build();
        }
        return client;
    }
}
