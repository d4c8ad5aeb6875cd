// Stand-in for libGDX's Texture under its obfuscated name: getWidth M(), getHeight J(), dispose; no GL texture behind it.
package com.badlogic.gdx.graphics;

public class m_2 {
    protected final Pixmap pixmap;

    protected m_2(Pixmap pixmap) {
        this.pixmap = pixmap;
    }

    public int M() { return pixmap.H(); }

    public int J() { return pixmap.z(); }

    public void dispose() { }
}
