// Stand-in for the ad SDK's show tracker report: the SDK maker's server can't be had, so it is only logged.
package tracker;

import java.util.LinkedHashMap;

import ir.tapsell.plus.Logger;
import ir.tapsell.plus.model.ZoneModelTracker;

public class ShowTrackerReporter {
    public void report(String requestId, LinkedHashMap<String, ZoneModelTracker> trackers) {
        Logger.i(false, "ShowTracker", requestId + ": " + trackers.size() + " zones");
    }
}
