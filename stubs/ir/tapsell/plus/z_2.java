// Stand-in for the ad SDK's waterfall cache under its obfuscated name: JSON by zone id, kept in memory.
package ir.tapsell.plus;

import java.util.HashMap;
import java.util.Map;

public class z_2 {
    private static final z_2 INSTANCE = new z_2();
    private final Map<String, String> values = new HashMap<>();

    public static z_2 d() {
        return INSTANCE;
    }

    public synchronized String j(String key) {
        return values.get(key);
    }

    public synchronized void m(String key, String json) {
        values.put(key, json);
    }
}
