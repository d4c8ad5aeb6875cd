/*
 * Keeps the application context of the given context in one static field.
 */
package app.util;

import android.content.Context;

public final class ContextUtils {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }
}
