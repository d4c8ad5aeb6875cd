/*
 * Builds short ids from the current time in milliseconds, written in base 64 using the alphabet's
 * digit order. Static state keeps the last timestamp string and a counter, so several calls within
 * one millisecond are told apart by a suffix.
 */
package app.ids;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public final class UniqueIdGenerator {

    private static char[] alphabet = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz-_".toCharArray();
    private static int base = alphabet.length;

    private static int counter = 0;
    private static String lastTimestamp;

    private static Map<Character, Integer> digitIndex;
    static {
        digitIndex = new HashMap<>(base);
        for (int i = 0; i < base; i++) {
            digitIndex.put(alphabet[i], i);
        }
    }

    /**
     * Produces digits least significant first and inserts each one at the front. The do-while
     * makes 0 encode to "0". For 65, the steps are 65 % 64 = 1, then 65 / 64 = 1, which gives
     * "11".
     */
    public static String encode(long value) {
        StringBuilder res = new StringBuilder();
        do {
            res.insert(0, alphabet[((int) (value % base))]);
            value /= base;
        } while (value > 0);
        return res.toString();
    }

    // Ids generated within the same millisecond get an increasing counter suffix.
    public static String generateId() {
        String timestamp = encode(new Date().getTime());
        String tmpStamp = timestamp;
        // The first call in a millisecond resets the counter and returns the bare stamp; the next
        // two calls in that millisecond return stamp.0 and stamp.1.
        if (!tmpStamp.equals(lastTimestamp)) {
            counter = 0;
            lastTimestamp = tmpStamp;
            return tmpStamp;
        } else {
            return (tmpStamp + "." + encode(counter++));
        }
    }
}
