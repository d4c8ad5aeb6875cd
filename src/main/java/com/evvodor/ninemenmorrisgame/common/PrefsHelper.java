/*
 * Reads and writes string and boolean values in the private preferences file named settings, which
 * is opened again on every call.
 */
package com.evvodor.ninemenmorrisgame.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings and server overrides, all kept in one preferences file.
 */
public class PrefsHelper {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        // A key that was never saved gives null.
        return prefs(context).getString(key, null);
    }

    public static void save(Context context, String key, String value) {
        // apply updates the in-memory values at once and writes them to disk in the background.
        prefs(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        // A missing key reads as false.
        return prefs(context).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Does the same as putBoolean.
     */
    public static void put(Context context, String key, boolean value) {
        putBoolean(context, key, value);
    }
}
