// Stand-in for libGDX's NinePatch: draw b() draws nothing; getColor c() is the tint whose alpha callers set.
package p;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;

public class g_2 {
    private final Color color = new Color(1f, 1f, 1f, 1f);

    public g_2(Texture texture, int left, int right, int top, int bottom) { }

    public void b(a_2 batch, float x, float y, float width, float height) { }

    public Color c() { return color; }
}
