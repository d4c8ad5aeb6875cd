/*
 * Receives the completion signal from MobileAds.initialize in AdMobNetwork and takes no action on
 * the reported status.
 */
package admob;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class AdMobInitListener implements OnInitializationCompleteListener {
    public AdMobInitListener() {
    }

    public void onInitializationComplete(InitializationStatus initializationStatus) {
    }
}
