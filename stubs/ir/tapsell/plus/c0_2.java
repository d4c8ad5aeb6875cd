// Stand-in for the ad SDK's runner under its obfuscated name (AsyncRunner).
package ir.tapsell.plus;

public class c0_2 {
    public static void f(Runnable runnable) {
        AsyncRunner.run(runnable);
    }
}
