/*
 * Thin layer over a Context and its PackageManager for permission checks, package lookups and
 * caller checks; most methods forward straight to the platform and let NameNotFoundException
 * escape. isInstantCaller decides from the binder calling uid, using InstantAppChecker for this
 * process and the package manager for other uids.
 */
package app.permissions;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;

import androidx.annotation.NonNull;

import com.google.android.gms.common.util.PlatformVersion;

public class PackageChecker {
    @NonNull
    protected final Context context;

    public PackageChecker(@NonNull Context context) {
        this.context = context;
    }

    public int checkCallingPermission(@NonNull String permission) {
        // Returns PERMISSION_GRANTED if either the binder caller or this process holds the
        // permission, and PERMISSION_DENIED otherwise.
        return this.context.checkCallingOrSelfPermission(permission);
    }

    public int checkPermission(@NonNull String permission, @NonNull String packageName) {
        return this.context.getPackageManager().checkPermission(permission, packageName);
    }

    @NonNull
    public ApplicationInfo getApplicationInfo(@NonNull String packageName, int flags) throws PackageManager.NameNotFoundException {
        return this.context.getPackageManager().getApplicationInfo(packageName, flags);
    }

    @NonNull
    public CharSequence getApplicationLabel(@NonNull String packageName) throws PackageManager.NameNotFoundException {
        // Looks up the ApplicationInfo with flags 0 before asking for the label, so an unknown
        // package throws NameNotFoundException.
        return this.context.getPackageManager().getApplicationLabel(this.context.getPackageManager().getApplicationInfo(packageName, 0));
    }

    @NonNull
    public PackageInfo getPackageInfo(@NonNull String packageName, int flags) throws PackageManager.NameNotFoundException {
        return this.context.getPackageManager().getPackageInfo(packageName, flags);
    }

    public boolean isInstantCaller() {
        // Outside an incoming binder call, getCallingUid returns this process's uid, so local
        // calls take this path.
        if (Binder.getCallingUid() == android.os.Process.myUid()) {
            return InstantAppChecker.isInstantApp(this.context);
        }
        // When PlatformVersion.isAtLeastO() is false, a caller from another uid is always reported as not instant.
        if (PlatformVersion.isAtLeastO()) {
            String nameForUid = this.context.getPackageManager().getNameForUid(Binder.getCallingUid());
            if (nameForUid != null) {
                return this.context.getPackageManager().isInstantApp(nameForUid);
            }
        }
        return false;
    }

    @TargetApi(19)
    public final boolean checkAppOpsPackage(int uid, @NonNull String packageName) {
        try {
            AppOpsManager appOpsManager = (AppOpsManager) this.context.getSystemService("appops");
            if (appOpsManager != null) {
                appOpsManager.checkPackage(uid, packageName);
                return true;
            }
            throw new NullPointerException("context.getSystemService(Context.APP_OPS_SERVICE) is null");
        } catch (SecurityException e) {
            return false;
        }
    }
}
