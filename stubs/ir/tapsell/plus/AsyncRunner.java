// Stand-in for the ad SDK's runner: posts work to the main looper.
package ir.tapsell.plus;

import android.os.Handler;
import android.os.Looper;

public class AsyncRunner {
    public static void run(Runnable runnable) {
        post(runnable);
    }

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
