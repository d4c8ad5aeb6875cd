// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: a plain Service; deliver hands a push to the app's registered one.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

public class FirebaseMessagingService extends Service {

    /** Delivers a push as the messaging service would: on the main thread, to the service the manifest registers for MESSAGING_EVENT. */
    public static void deliver(Context context, RemoteMessage message) {
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                ResolveInfo info = context.getPackageManager().resolveService(
                        new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.getPackageName()), 0);
                FirebaseMessagingService service = (FirebaseMessagingService) context.getClassLoader()
                        .loadClass(info.serviceInfo.name).getDeclaredConstructor().newInstance();
                service.attachBaseContext(context.getApplicationContext());
                // This stub builds the service and runs its lifecycle right here, while FCM has
                // the system start the service.
                service.onCreate();
                service.onMessageReceived(message);
                service.onDestroy();
            } catch (ReflectiveOperationException e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }
}
