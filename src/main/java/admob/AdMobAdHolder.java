/*
 * Carries the AdMob ad object produced by a load callback to the adapters' show and destroy code.
 * Each loader fills only one of the four slots and leaves the rest null, which is why every show
 * path checks its own slot before use.
 */
package admob;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.rewarded.RewardedAd;

import adnetwork.AdNetworkResponse;

public class AdMobAdHolder extends AdNetworkResponse {
    private AdView adView;

    protected AdView getAdView() {
        return adView;
    }

    void setAdView(AdView adView) {
        this.adView = adView;
    }

    private InterstitialAd interstitialAd;

    protected InterstitialAd getInterstitialAd() {
        return interstitialAd;
    }

    void setInterstitialAd(InterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    private NativeAd nativeAd;

    protected NativeAd getNativeAd() {
        return nativeAd;
    }

    void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    private RewardedAd rewardedAd;

    protected RewardedAd getRewardedAd() {
        return rewardedAd;
    }

    void setRewardedAd(RewardedAd rewardedAd) {
        this.rewardedAd = rewardedAd;
    }

    /**
     * Hands null to the base response as its zone id; load callbacks then set one slot.
     */
    protected AdMobAdHolder() {
        super(null);
    }
}
