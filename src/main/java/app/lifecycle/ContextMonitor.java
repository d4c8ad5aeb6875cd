/*
 * One shared instance holding the application context of whatever context init receives.
 */
package app.lifecycle;

import android.content.Context;

public final class ContextMonitor {
    private static final ContextMonitor INSTANCE = new ContextMonitor();
    private Context context;

    public static ContextMonitor getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Stores the application context, not the one passed in; calling init again replaces it.
        this.context = context.getApplicationContext();
    }
}
