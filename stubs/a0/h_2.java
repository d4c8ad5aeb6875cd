// Stand-in for libGDX's TextureRegionDrawable: wraps a region; its size is the region's texture size.
package a0;

public class h_2 {
    private final p.h_2 region;

    public h_2(p.h_2 region) {
        this.region = region;
    }

    public float getMinWidth() { return region.e().M(); }

    public float getMinHeight() { return region.e().J(); }
}
