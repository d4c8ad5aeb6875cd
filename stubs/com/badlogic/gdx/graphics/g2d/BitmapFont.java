// Stand-in for libGDX's BitmapFont: getRegion, setColor, draw draws nothing; the .fnt file is not read.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;

public class BitmapFont {
    private final TextureRegion region = new TextureRegion(new Texture(new Pixmap(256, 256, Pixmap.Format.RGBA8888)));
    private final Color color = new Color(1f, 1f, 1f, 1f);

    public BitmapFont(FileHandle fontFile) { }

    public TextureRegion getRegion() { return region; }

    public void setColor(Color c) { color.set(c.r, c.g, c.b, c.a); }

    public void setColor(float r, float g, float b, float a) { color.set(r, g, b, a); }

    /**
     * draw returns nothing here; libGDX's returns the GlyphLayout of the text it drew.
     */
    public void draw(Batch batch, CharSequence text, float x, float y) { }

    public void dispose() { }
}
