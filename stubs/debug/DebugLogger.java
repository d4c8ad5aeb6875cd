// Stand-in for the ad SDK's debug logger: writes to the Android log.
package debug;

import android.content.Context;
import android.util.Log;

public class DebugLogger {
    private static final DebugLogger INSTANCE = new DebugLogger();

    public static DebugLogger getInstance() {
        return INSTANCE;
    }

    public void log(Context context, String message, LogLevel level) {
        Log.e("Ads", message);
    }
}
