// Stand-in for Firebase Cloud Messaging's FirebaseMessaging: hands out a random token kept per install.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class FirebaseMessaging {

    private static final FirebaseMessaging instance = new FirebaseMessaging();
    private String token;

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    public synchronized Task<String> getToken() {
        if (token == null) {
            SharedPreferences prefs = null;
            try {
                Context context = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                prefs = context.getSharedPreferences("fcm_stand_in", Context.MODE_PRIVATE);
                token = prefs.getString("token", null);
            } catch (Exception ignored) {
            }
            if (token == null) {
                // This stub makes a random id that FCM does not know, while FCM issues its
                // registration token from its server.
                token = UUID.randomUUID().toString();
                if (prefs != null)
                    prefs.edit().putString("token", token).apply();
            }
        }
        return new Task<>(token);
    }
}
