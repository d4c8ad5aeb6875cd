/*
 * Null-safe emptiness check that is true for null or a zero-length string.
 */
package banner;

public abstract class StringUtils {
    public static boolean isNullOrEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
