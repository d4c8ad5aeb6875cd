// Stand-in for libGDX's Sound: plays nothing.
package com.badlogic.gdx.audio;

public class Sound {
    /**
     * play returns 0 and makes no sound here; libGDX plays the sound and returns its instance id,
     * or -1 when it fails.
     */
    public long play() { return 0; }

    public void dispose() { }
}
