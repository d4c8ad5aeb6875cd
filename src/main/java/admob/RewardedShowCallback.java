/*
 * Forwards the start and dismissal of a rewarded ad's full-screen content to the adapter as shown
 * and closed events, tagged with the zone id read from the holder rather than from show params.
 */
package admob;

import com.google.android.gms.ads.FullScreenContentCallback;

import adnetwork.AdNetworkShown;

class RewardedShowCallback extends FullScreenContentCallback {
    final AdMobRewardedVideo owner;

    final AdMobAdHolder adHolder;

    RewardedShowCallback(final AdMobRewardedVideo owner,
                         final AdMobAdHolder adHolder) {
        this.owner = owner;
        this.adHolder = adHolder;
    }

    @Override
    public void onAdShowedFullScreenContent() {
        owner.notifyShown(new AdNetworkShown(adHolder.getZoneId()));
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        owner.notifyClosed(new AdNetworkShown(adHolder.getZoneId()));
    }
}
