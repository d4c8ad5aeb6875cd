// Stand-in for the ad SDK's native ad binder: a test native ad is a plain view put in the holder.
package ir.tapsell.plus;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.nativead.NativeAd;

public class NativeManager {
    public static void bindNativeAd(ViewGroup adHolder, NativeAd nativeAd) {
        adHolder.addView(new View(adHolder.getContext()));
    }
}
