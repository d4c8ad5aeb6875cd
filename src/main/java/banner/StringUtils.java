package banner;

public abstract class StringUtils {
    public static boolean isNullOrEmpty(String s) {
        // Only null and "" count as empty; whitespace-only strings do not.
        return s == null || s.isEmpty();
    }
}
