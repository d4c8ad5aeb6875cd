/*
 * getTrustManagerFactory parses the stored PEM text into an in-memory key store that holds that
 * one certificate. getSocketFactory wraps the resulting trust managers in a TLS context. The
 * certificate is read from preferences again on every call.
 */
package com.evvodor.ninemenmorrisgame.common;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * Builds a TLS socket factory that trusts the PEM certificate stored in pref "extraCA".
 */
public class SslHelper {

    public static TrustManagerFactory getTrustManagerFactory(Context context) throws Exception {
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // Loading with null creates an empty store, so the stored certificate is the only trusted
        // entry.
        keyStore.load(null, null);
        keyStore.setCertificateEntry("ca", CertificateFactory.getInstance("X.509").generateCertificate(
                new ByteArrayInputStream(PrefsHelper.getString(context, "extraCA").getBytes(StandardCharsets.UTF_8))));
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keyStore);
        return tmf;
    }

    /**
     * Returns null when the certificate is missing or unreadable, which leaves the default factory in use.
     */
    public static SSLSocketFactory getSocketFactory(Context context) {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // No key managers are given and the default random source is used, so the factory
            // changes only which servers are trusted.
            sslContext.init(null, getTrustManagerFactory(context).getTrustManagers(), null);
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
