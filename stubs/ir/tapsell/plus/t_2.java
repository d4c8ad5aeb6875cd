// Stand-in for the ad SDK's logger under its obfuscated name (Logger); c adds each network's error to the waterfall's failure message.
package ir.tapsell.plus;

import android.util.Log;

public class t_2 extends Logger {
    public static boolean c;

    public static void n(String tag, String message) {
        Log.w(tag, message);
    }
}
