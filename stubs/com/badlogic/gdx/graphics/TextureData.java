// Stand-in for libGDX's TextureData: prepare does nothing, consumePixmap hands back the texture's Pixmap.
package com.badlogic.gdx.graphics;

public class TextureData {
    private final Pixmap pixmap;

    TextureData(Pixmap pixmap) {
        this.pixmap = pixmap;
    }

    public void prepare() { }

    /**
     * Returns the Pixmap whether or not prepare ran; libGDX's file-backed data throws unless
     * prepare came first.
     */
    public Pixmap consumePixmap() { return pixmap; }
}
