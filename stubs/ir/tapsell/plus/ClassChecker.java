// Stand-in for the ad SDK's class checks: whether a network SDK is on the classpath.
package ir.tapsell.plus;

import config.AdConfig;

public class ClassChecker {
    public static boolean isAvailable(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public static boolean classExists(String className) {
        return isAvailable(className);
    }

    public static AdConfig getConfig() {
        return AdConfig.getInstance();
    }
}
