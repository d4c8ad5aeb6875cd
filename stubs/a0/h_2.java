// Stand-in for libGDX's TextureRegionDrawable: wraps a region; its size is the region's texture size.
package a0;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class h_2 {
    private final TextureRegion region;

    public h_2(TextureRegion region) {
        this.region = region;
    }

    public float getMinWidth() { return region.getTexture().getWidth(); }

    public float getMinHeight() { return region.getTexture().getHeight(); }
}
