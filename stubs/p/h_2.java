// Stand-in for libGDX's TextureRegion: the whole texture; getTexture e().
package p;

import com.badlogic.gdx.graphics.Texture;

public class h_2 {
    private final Texture texture;

    public h_2(Texture texture) {
        this.texture = texture;
    }

    public Texture e() { return texture; }
}
