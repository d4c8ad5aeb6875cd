/*
 * Performs one-time startup wiring. After rejecting a null context, the first init call marks
 * itself initialized and then initializes the context tracker, observer, utilities and monitor in
 * that order. Later calls do nothing.
 */
package app.startup;

import android.content.Context;

import app.lifecycle.ContextMonitor;
import app.lifecycle.ContextObserver;
import app.lifecycle.ContextTracker;
import app.util.Checks;
import app.util.ContextUtils;

public class AppStartup {
    private boolean initialized;

    private void checkContext(Context context) {
        Checks.checkNotNull(context, "Application Context cannot be null");
    }

    void init(Context context) {
        checkContext(context);
        if (!getInitialized()) {
            // The flag is set before the inits run, so a re-entrant init during startup returns
            // early instead of repeating them.
            setInitialized(true);

            ContextTracker.getInstance().init(context);

            ContextObserver.getInstance().init(context);

            ContextUtils.init(context);

            ContextMonitor.getInstance().init(context);
        }
    }

    void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    boolean getInitialized() {
        return initialized;
    }
}
