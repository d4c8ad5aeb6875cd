// Stand-in for libGDX's ColorAction: setColor (the colour changed, else the actor's), setEndColor, getColor.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.graphics.Color;

public class ColorAction extends TemporalAction {
    private float r, g, b, a;
    private Color color, end;

    public Color getColor() { return color; }

    public void setColor(Color color) { this.color = color; }

    /**
     * Keeps the passed Color itself, whereas libGDX's ColorAction copies it into its own end
     * colour.
     */
    public void setEndColor(Color end) { this.end = end; }

    @Override
    protected void begin() {
        if (color == null) color = actor.getColor();
        r = color.r;
        g = color.g;
        b = color.b;
        a = color.a;
    }

    @Override
    protected void update(float t) {
        color.set(r + (end.r - r) * t, g + (end.g - g) * t, b + (end.b - b) * t, a + (end.a - a) * t);
    }
}
