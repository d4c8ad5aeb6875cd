// Stand-in for libGDX's Texture: keeps its Pixmap for the size (getWidth, getHeight, getTextureData); filters are ignored; no GL texture behind it.
package com.badlogic.gdx.graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

public class Texture {
    public enum TextureFilter { Nearest, Linear }

    protected final Pixmap pixmap;

    public Texture(String internalPath) {
        this(Gdx.files.internal(internalPath));
    }

    public Texture(FileHandle file) {
        this(new Pixmap(file));
    }

    public Texture(Pixmap pixmap) {
        this.pixmap = pixmap;
    }

    public int getWidth() { return pixmap.getWidth(); }

    public int getHeight() { return pixmap.getHeight(); }

    /**
     * dispose frees nothing here; libGDX deletes the GL texture.
     */
    public void dispose() { }

    public TextureData getTextureData() {
        return new TextureData(pixmap);
    }

    public void setFilter(TextureFilter minFilter, TextureFilter magFilter) { }
}
