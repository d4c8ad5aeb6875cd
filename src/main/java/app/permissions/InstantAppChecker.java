/*
 * Reports whether the app runs as an instant app and caches the answer per application context in
 * static fields guarded by the class lock. On Android O and later it asks the package manager.
 * Earlier versions count the app as instant when an instant-apps runtime class can be loaded from
 * the caller's class loader.
 */
package app.permissions;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.util.PlatformVersion;

public class InstantAppChecker {
    private static Context appContext;
    @Nullable
    private static Boolean cachedResult;

    public static synchronized boolean isInstantApp(@NonNull Context context) {
        Context applicationContext = context.getApplicationContext();
        // Recomputes when nothing is cached yet or when a different application context arrives,
        // comparing contexts by identity.
        if (appContext == null || cachedResult == null || appContext != applicationContext) {
            cachedResult = null;
            if (PlatformVersion.isAtLeastO()) {
                cachedResult = Boolean.valueOf(applicationContext.getPackageManager().isInstantApp());
            } else {
                try {
                    context.getClassLoader().loadClass("com.google.android.instantapps.supervisor.InstantAppsRuntime");
                    cachedResult = true;
                } catch (ClassNotFoundException e) {
                    cachedResult = false;
                }
            }
            appContext = applicationContext;
        }
        return cachedResult;
    }
}
