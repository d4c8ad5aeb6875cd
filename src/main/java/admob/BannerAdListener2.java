package admob;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

import ir.tapsell.plus.model.request.StandardBannerAdRequestParams;

/**
 * Attached to each AdView built in loadBannerAd; keeps that view together with the owning adapter
 * and the request params.
 */
class BannerAdListener2 extends AdListener {
    final AdMobStandardBanner owner;

    final StandardBannerAdRequestParams params;

    final AdView adView;

    BannerAdListener2(final AdMobStandardBanner owner,
                      final StandardBannerAdRequestParams params,
                      final AdView adView) {
        this.owner = owner;
        this.params = params;
        this.adView = adView;
    }
}
