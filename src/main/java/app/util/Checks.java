/*
 * Null guard that returns its argument, so it can sit inside an expression.
 */
package app.util;

public final class Checks {
    public static <T> T checkNotNull(T reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }
}
