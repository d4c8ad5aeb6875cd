// Stand-in for the ad SDK's network names used in waterfalls.
package ir.tapsell.plus.model;

public enum AdNetworkEnum {
    AD_MOB, CHARTBOOST, MINTEGRAL
}
