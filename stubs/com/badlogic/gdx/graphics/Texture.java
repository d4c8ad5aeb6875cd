// Stand-in for libGDX's Texture (real name): keeps its Pixmap for the size; getTextureData is L(); filters are ignored.
package com.badlogic.gdx.graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

public class Texture extends m_2 {
    public enum TextureFilter { Nearest, Linear }

    public Texture(String internalPath) {
        this(Gdx.files.internal(internalPath));
    }

    public Texture(FileHandle file) {
        this(new Pixmap(file));
    }

    public Texture(Pixmap pixmap) {
        super(pixmap);
    }

    public TextureData L() {
        return new TextureData(pixmap);
    }

    public void setFilter(TextureFilter minFilter, TextureFilter magFilter) { }
}
