/*
 * Keeps the last stored stack trace as text in one process-wide instance. It hands the trace out
 * only when the shared config has stack traces enabled.
 */
package banner;

import ir.tapsell.plus.ClassChecker;

public class StackTraceHolder {
    private static StackTraceHolder INSTANCE = null;

    private String stackTrace = "";

    /**
     * Appends each element's toString followed by a newline, so two frames give two lines each
     * ending in "\n" and an empty array gives an empty string.
     */
    private String formatStackTrace(StackTraceElement[] stackTraceElements) {

        StringBuilder stringBuilder = new StringBuilder();

        for (StackTraceElement stackTraceElement : stackTraceElements) {
            stringBuilder.append(stackTraceElement.toString());
            stringBuilder.append("\n");
        }
        return stringBuilder.toString();
    }

    /**
     * Creates the instance lazily on first use; synchronized so that concurrent first calls cannot
     * build two.
     */
    public static synchronized StackTraceHolder getInstance() {
        if (INSTANCE == null)
            INSTANCE = new StackTraceHolder();

        return INSTANCE;
    }

    public String getStackTrace() {
        return stackTrace == null ? "" : stackTrace;
    }

    public void setStackTrace(StackTraceElement[] stackTrace) {
        this.stackTrace = formatStackTrace(stackTrace);
    }

    /**
     * Returns an empty string while no config is loaded or while stack traces are disabled.
     */
    public String getStackTraceIfEnabled() {
        if (ClassChecker.getConfig() == null)
            return "";

        String trace = "";
        if (ClassChecker.getConfig().isStackTraceEnabled()) {
            trace = getStackTrace();
        }
        return trace;

    }
}
