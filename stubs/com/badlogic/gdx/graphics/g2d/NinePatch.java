// Stand-in for libGDX's NinePatch: draw draws nothing; getColor is the tint whose alpha callers set.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;

public class NinePatch {
    private final Color color = new Color(1f, 1f, 1f, 1f);

    public NinePatch(Texture texture, int left, int right, int top, int bottom) { }

    /**
     * This draws nothing, unlike libGDX, which draws the stretched patch.
     */
    public void draw(Batch batch, float x, float y, float width, float height) { }

    public Color getColor() { return color; }
}
