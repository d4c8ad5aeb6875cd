/*
 * Tells whether an Activity is null, finishing or destroyed.
 */
package banner;

import android.app.Activity;

public abstract class ActivityState {
    public static boolean isDead(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
