// Stand-in for the ad SDK's list of networks reported at start-up.
package ir.tapsell.plus.model;

public enum AdNetworks {
    AD_MOB, CHARTBOOST, MINTEGRAL
}
