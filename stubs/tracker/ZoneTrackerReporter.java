// Stand-in for the ad SDK's request tracker report: the SDK maker's server can't be had, so it is only logged.
package tracker;

import java.util.LinkedHashMap;

import ir.tapsell.plus.Logger;
import ir.tapsell.plus.model.ZoneModelTracker;

public class ZoneTrackerReporter {
    public void report(String requestId, LinkedHashMap<String, ZoneModelTracker> trackers) {
        Logger.i(false, "ZoneTracker", requestId + ": " + trackers.size() + " zones");
    }
}
