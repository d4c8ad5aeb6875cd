// Stand-in for libGDX's TextureRegionDrawable: wraps a region; its size is the region's texture size.
package com.badlogic.gdx.scenes.scene2d.utils;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class TextureRegionDrawable {
    private final TextureRegion region;

    public TextureRegionDrawable(TextureRegion region) {
        this.region = region;
    }

    public float getMinWidth() { return region.getTexture().getWidth(); }

    public float getMinHeight() { return region.getTexture().getHeight(); }
}
