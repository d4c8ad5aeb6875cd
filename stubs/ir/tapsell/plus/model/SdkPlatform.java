// Stand-in for the ad SDK's host platforms.
package ir.tapsell.plus.model;

public enum SdkPlatform {
    Android, Unity, Flutter, ReactNative
}
