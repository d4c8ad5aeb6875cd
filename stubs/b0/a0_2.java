// Stand-in for libGDX's StreamUtils: closeQuietly a().
package b0;

import java.io.Closeable;

public class a0_2 {
    public static void a(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Throwable ignored) {
            }
        }
    }
}
