/*
 * Converts a TapsellPlusBannerType into the size type that each ad SDK expects: AdSize,
 * AppLovinAdSize, UnityBannerSize, BannerSize, TapsellBannerType, or a plain width*height string.
 * Each static method is a switch over the same enum and shares no state with the others. A type
 * with no equivalent for the target returns null. Cases listed without a statement leave the
 * switch and reach that null return, so callers must check for null per network.
 */
package banner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.applovin.sdk.AppLovinAdSize;
import com.google.android.gms.ads.AdSize;
import com.mbridge.msdk.out.BannerSize;
import com.unity3d.services.banners.UnityBannerSize;

import ir.tapsell.plus.TapsellPlusBannerType;
import ir.tapsell.sdk.bannerads.TapsellBannerType;

public abstract class BannerSizes {
    /**
     * Only five sizes have an AdSize constant. For example, BANNER_320x90 falls through the empty
     * cases, leaves the switch and returns null.
     */
    @Nullable
    public static AdSize toAdSize(@NonNull TapsellPlusBannerType tapsellPlusBannerType) {

        switch (tapsellPlusBannerType) {
            case BANNER_320x50:
                return AdSize.BANNER;
            case BANNER_728x90:
                return AdSize.LEADERBOARD;
            case BANNER_300x250:
                return AdSize.MEDIUM_RECTANGLE;
            case BANNER_468x60:
                return AdSize.FULL_BANNER;
            case BANNER_320x100:
                return AdSize.LARGE_BANNER;
            case BANNER_320x90:
            case BANNER_160x600:
            case BANNER_250x250:
        }
        return null;
    }

    /**
     * Only three sizes are supported here. BANNER_468x60 maps to FULL_BANNER for AdSize but
     * returns null here, so support for one network says nothing about another.
     */
    @Nullable
    public static AppLovinAdSize toAppLovinAdSize(@NonNull TapsellPlusBannerType tapsellPlusBannerType) {

        switch (tapsellPlusBannerType) {
            case BANNER_320x50:
                return AppLovinAdSize.BANNER;
            case BANNER_728x90:
                return AppLovinAdSize.LEADER;
            case BANNER_300x250:
                return AppLovinAdSize.MREC;
            case BANNER_468x60:
            case BANNER_320x100:
            case BANNER_250x250:
            case BANNER_320x90:
            case BANNER_160x600:
        }
        return null;
    }

    /**
     * Builds a new UnityBannerSize from the width and height in the enum name, so BANNER_728x90
     * gives new UnityBannerSize(728, 90). BANNER_300x250 and the other empty cases return null.
     */
    @Nullable
    public static UnityBannerSize toUnityBannerSize(@NonNull TapsellPlusBannerType tapsellPlusBannerType) {

        switch (tapsellPlusBannerType) {
            case BANNER_320x50:
                return new UnityBannerSize(320, 50);
            case BANNER_728x90:
                return new UnityBannerSize(728, 90);
            case BANNER_468x60:
                return new UnityBannerSize(468, 60);
            case BANNER_300x250:
            case BANNER_320x100:
            case BANNER_250x250:
            case BANNER_320x90:
            case BANNER_160x600:
        }
        return null;
    }

    /**
     * Every listed type gets a BannerSize. Some pass an explicit width and height after a first
     * argument of 5, such as 160 by 600. BANNER_320x50, BANNER_320x90 and BANNER_300x250 instead
     * pass zero dimensions with their own first argument. Only a value absent from the switch
     * reaches the null return.
     */
    public static BannerSize toBannerSize(@NonNull TapsellPlusBannerType tapsellPlusBannerType) {
        switch (tapsellPlusBannerType) {
            case BANNER_320x50:
                return new BannerSize(4, 0, 0);
            case BANNER_728x90:
                return new BannerSize(5, 728, 90);
            case BANNER_320x90:
                return new BannerSize(1, 0, 0);
            case BANNER_468x60:
                return new BannerSize(5, 468, 60);
            case BANNER_250x250:
                return new BannerSize(5, 250, 250);
            case BANNER_300x250:
                return new BannerSize(2, 0, 0);
            case BANNER_320x100:
                return new BannerSize(5, 320, 100);
            case BANNER_160x600:
                return new BannerSize(5, 160, 600);
        }

        return null;
    }

    /**
     * Maps four sizes to the TapsellBannerType constant of the same name. Any other value, such as
     * BANNER_728x90, returns null.
     */
    @Nullable
    public static TapsellBannerType toTapsellBannerType(@NonNull TapsellPlusBannerType tapsellPlusBannerType) {
        switch (tapsellPlusBannerType) {
            case BANNER_320x50:
                return TapsellBannerType.BANNER_320x50;
            case BANNER_250x250:
                return TapsellBannerType.BANNER_250x250;
            case BANNER_300x250:
                return TapsellBannerType.BANNER_300x250;
            case BANNER_320x100:
                return TapsellBannerType.BANNER_320x100;
        }
        return null;
    }

    /**
     * Formats the size as width*height, so BANNER_468x60 gives "468*60". BANNER_320x90 breaks out
     * of the switch and returns null, as an unlisted value would.
     */
    @Nullable
    public static String toSizeString(@NonNull TapsellPlusBannerType tapsellPlusBannerType) {
        switch (tapsellPlusBannerType) {
            case BANNER_320x50:
                return "320*50";
            case BANNER_728x90:
                return "728*90";
            case BANNER_320x90:
                break;
            case BANNER_468x60:
                return "468*60";
            case BANNER_250x250:
                return "250*250";
            case BANNER_300x250:
                return "300*250";
            case BANNER_320x100:
                return "320*100";
            case BANNER_160x600:
                return "160*600";
        }
        return null;
    }
}
