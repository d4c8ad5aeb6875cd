// Stand-in for libGDX's GlyphLayout: setText measures width roughly (half the 25-unit font size per character).
package com.badlogic.gdx.graphics.g2d;

public class GlyphLayout {
    public float width;

    public void setText(BitmapFont font, CharSequence text) {
        // Width is the text length times 12.5 whatever the font; libGDX sums the font's glyph
        // advances.
        width = text.length() * 12.5f;
    }
}
