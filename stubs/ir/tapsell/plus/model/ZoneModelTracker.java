// Stand-in for the ad SDK's tracker of one waterfall step (its state and error are sent to no server).
package ir.tapsell.plus.model;

public class ZoneModelTracker {
    public ZoneModelTracker(String zoneId, String state, String error) {
    }
}
