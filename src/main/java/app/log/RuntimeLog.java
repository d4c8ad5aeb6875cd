/*
 * Wraps android.util.Log so every message goes under a tag made of "TRuntime." plus a sub-tag from
 * the caller. Each method checks Log.isLoggable for its level before formatting, so String.format
 * runs only when that level is enabled. The message argument is used as the format string.
 */
package app.log;

import android.os.Build;
import android.util.Log;

public final class RuntimeLog {

    private static String truncateTag(String prefix, String postFix) {
        String tag = prefix + postFix;
        // The prefix is 9 characters, so below API 26 only the first 14 characters of a sub-tag
        // survive. For example, "TRuntime.ConnectionManager" becomes "TRuntime.ConnectionMana".
        return tag.length() > 23 ? tag.substring(0, 23) : tag;
    }

    public static void logDebug(String subTag, String message, Object object) {
        String tag = tagFor(subTag);
        if (Log.isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, String.format(message, object));
        }
    }

    public static void logDebugArgs(String subTag, String format, Object... args) {
        String tag = tagFor(subTag);
        if (Log.isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, String.format(format, args));
        }
    }

    public static void logError(String subTag, String message, Throwable tr) {
        String tag = tagFor(subTag);
        if (Log.isLoggable(tag, Log.ERROR)) {
            Log.e(tag, message, tr);
        }
    }

    public static void logInfo(String subTag, String message, Object object) {
        String tag = tagFor(subTag);
        if (Log.isLoggable(tag, Log.INFO)) {
            Log.i(tag, String.format(message, object));
        }
    }

    public static void logWarning(String subTag, String message, Object object) {
        String tag = tagFor(subTag);
        if (Log.isLoggable(tag, Log.WARN)) {
            Log.w(tag, String.format(message, object));
        }
    }

    // Tags are limited to 23 characters before API 26.
    private static String tagFor(String postfix) {
        if (Build.VERSION.SDK_INT < 26) {
            return truncateTag("TRuntime.", postfix);
        }
        return "TRuntime." + postfix;
    }
}
