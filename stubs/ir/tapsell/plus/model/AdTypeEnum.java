// Stand-in for the ad SDK's ad types.
package ir.tapsell.plus.model;

public enum AdTypeEnum {
    REWARDED_VIDEO, INTERSTITIAL, STANDARD, NATIVE
}
