// Stand-in for libGDX's AndroidApplicationConfiguration: numSamples (unused here), useWakelock (keeps the screen on).
package com.badlogic.gdx.backends.android;

public class AndroidApplicationConfiguration {
    /**
     * numSamples is read nowhere here, whereas libGDX asks for that many multisample samples for
     * the GL surface.
     */
    public int numSamples;
    public boolean useWakelock;
}
