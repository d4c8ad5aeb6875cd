// Stand-in for libGDX's BitmapFont: getRegion e(), setColor s()/C(), draw c() draws nothing; the .fnt file is not read.
package p;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;

public class b_2 {
    private final h_2 region = new h_2(new Texture(new Pixmap(256, 256, Pixmap.Format.RGBA8888)));
    private final Color color = new Color(1f, 1f, 1f, 1f);

    public b_2(FileHandle fontFile) { }

    public h_2 e() { return region; }

    public void s(com.badlogic.gdx.graphics.b_2 c) { color.set(c.a, c.b, c.c, c.d); }

    public void C(float r, float g, float b, float a) { color.set(r, g, b, a); }

    public void c(a_2 batch, CharSequence text, float x, float y) { }

    public void dispose() { }
}
