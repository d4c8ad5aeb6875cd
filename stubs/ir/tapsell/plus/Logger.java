// Stand-in for the ad SDK's logger, under the names each adapter and the waterfall call; info lines show only when asked for or in debug mode; networkErrorsInMessage adds each network's error to the waterfall's failure message.
package ir.tapsell.plus;

import android.util.Log;

public class Logger {
    public static boolean debugMode;
    public static boolean networkErrorsInMessage;

    public static void i(boolean show, String tag, String message) {
        if (show || debugMode) Log.i(tag, message);
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }

    public static void logInfo(boolean show, String tag, String message) {
        i(show, tag, message);
    }

    public static void info(boolean show, String tag, String message) {
        i(show, tag, message);
    }

    public static void log(boolean show, String message) {
        i(show, "Ads", message);
    }

    public static void logError(String tag, String message) {
        Log.e(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
