// Stand-in for the ad SDK's waterfall cache: JSON by zone id, kept in memory.
package ir.tapsell.plus;

import java.util.HashMap;
import java.util.Map;

public class WaterfallCache {
    private static final WaterfallCache INSTANCE = new WaterfallCache();
    private final Map<String, String> values = new HashMap<>();

    public static WaterfallCache getInstance() {
        return INSTANCE;
    }

    public synchronized String get(String key) {
        return values.get(key);
    }

    public synchronized void put(String key, String json) {
        values.put(key, json);
    }
}
