/*
 * Hands out one PackageChecker per process through a static instance. The synchronized getter
 * creates the checker on first use and returns that same object afterwards, ignoring any context
 * passed in later calls.
 */
package app.permissions;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

public class PackageCheckerProvider {
    private static final PackageCheckerProvider INSTANCE = new PackageCheckerProvider();
    @Nullable
    private PackageChecker checker = null;

    @NonNull
    public static PackageChecker getPackageChecker(@NonNull Context context) {
        return INSTANCE.getOrCreateChecker(context);
    }

    @NonNull
    @VisibleForTesting
    public final synchronized PackageChecker getOrCreateChecker(@NonNull Context context) {
        if (this.checker == null) {
            // Binds the cached checker to the application context when one is available, and falls
            // back to the given context when getApplicationContext returns null.
            if (context.getApplicationContext() != null) {
                context = context.getApplicationContext();
            }
            this.checker = new PackageChecker(context);
        }
        return this.checker;
    }
}
