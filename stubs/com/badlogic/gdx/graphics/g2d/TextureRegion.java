// Stand-in for libGDX's TextureRegion: the whole texture (getTexture).
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.Texture;

public class TextureRegion {
    private final Texture texture;

    public TextureRegion(Texture texture) {
        this.texture = texture;
    }

    public Texture getTexture() { return texture; }
}
