/*
 * Forwards AdMob full-screen events for an interstitial to its adapter: the show start becomes
 * notifyShown and the dismissal becomes notifyClosed, each tagged with the zone id from the show
 * params.
 */
package admob;

import com.google.android.gms.ads.FullScreenContentCallback;

import adnetwork.AdNetworkShown;
import ir.tapsell.plus.model.show.AdNetworkShowParams;

class FullScreenShowCallback extends FullScreenContentCallback {
    final AdMobInterstitial owner;

    /**
     * Kept only for the zone id attached to both events.
     */
    final AdNetworkShowParams params;

    FullScreenShowCallback(final AdMobInterstitial owner,
                           final AdNetworkShowParams params) {
        this.owner = owner;
        this.params = params;
    }

    @Override
    public void onAdShowedFullScreenContent() {
        owner.notifyShown(new AdNetworkShown(params.getAdNetworkZoneId()));
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        owner.notifyClosed(new AdNetworkShown(params.getAdNetworkZoneId()));
    }
}
