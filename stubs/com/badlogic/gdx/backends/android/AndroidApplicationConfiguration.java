// Stand-in for libGDX's AndroidApplicationConfiguration: g is numSamples (unused here), n is useWakelock (keeps the screen on).
package com.badlogic.gdx.backends.android;

public class AndroidApplicationConfiguration {
    public int g;
    public boolean n;
}
