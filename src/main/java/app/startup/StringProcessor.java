/*
 * A single static pass-through for strings; dm is never read.
 */
package app.startup;

public final class StringProcessor {
    /**
     * Hands data back unchanged; no decoding is done here.
     */
    public static String process(String dm, String data) {
        return data;
    }
}
