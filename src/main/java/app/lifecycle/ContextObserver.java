/*
 * Keeps the application context from init in its single static instance.
 */
package app.lifecycle;

import android.content.Context;

public final class ContextObserver {
    private static final ContextObserver INSTANCE = new ContextObserver();
    private Context context;

    public static ContextObserver getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // A later init overwrites the stored context.
        this.context = context.getApplicationContext();
    }
}
