/*
 * Single shared instance that records the application context given through init.
 */
package app.lifecycle;

import android.content.Context;

public final class ContextTracker {
    private static final ContextTracker INSTANCE = new ContextTracker();
    private Context context;

    public static ContextTracker getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // The application context is stored, not the context argument itself.
        this.context = context.getApplicationContext();
    }
}
