// Stand-in for libGDX's Texture (real name): keeps its Pixmap for the size; getTextureData is L(); filters are ignored.
package com.badlogic.gdx.graphics;

public class Texture extends m_2 {
    public enum TextureFilter { Nearest, Linear }

    public Texture(String internalPath) {
        this(k.i_2.e.a(internalPath));
    }

    public Texture(o.a_2 file) {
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
