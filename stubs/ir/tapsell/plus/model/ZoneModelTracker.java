// Stand-in for the ad SDK's tracker of one waterfall step: its last state and error.
package ir.tapsell.plus.model;

public class ZoneModelTracker {
    private final String zoneId;
    private final String state;
    private final String error;

    public ZoneModelTracker(String zoneId, String state, String error) {
        this.zoneId = zoneId;
        this.state = state;
        this.error = error;
    }
}
