// Stand-in for libGDX's TextureData: prepare b(), consumePixmap e().
package com.badlogic.gdx.graphics;

public class TextureData {
    private final Pixmap pixmap;

    TextureData(Pixmap pixmap) {
        this.pixmap = pixmap;
    }

    public void b() { }

    public Pixmap e() { return pixmap; }
}
