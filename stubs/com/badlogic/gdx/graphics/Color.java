// Stand-in for libGDX's Color: r, g, b, a; the WHITE, GREEN, YELLOW and RED constants; set and valueOf.
package com.badlogic.gdx.graphics;

public class Color {
    public static final Color WHITE = new Color(1f, 1f, 1f, 1f);
    public static final Color GREEN = new Color(0f, 1f, 0f, 1f);
    public static final Color YELLOW = new Color(1f, 1f, 0f, 1f);
    public static final Color RED = new Color(1f, 0f, 0f, 1f);

    public float r, g, b, a;

    public Color(float r, float g, float b, float a) {
        set(r, g, b, a);
    }

    public Color(Color color) {
        this(color.r, color.g, color.b, color.a);
    }

    /**
     * set returns nothing here; libGDX's set clamps each component to 0..1 and returns this Color
     * for chaining.
     */
    public void set(float r, float g, float b, float a) {
        this.r = r;
        this.g = g;
        this.b = b;
        this.a = a;
    }

    /** "#RRGGBB" or "RRGGBBAA". */
    public static Color valueOf(String hex) {
        hex = hex.charAt(0) == '#' ? hex.substring(1) : hex;
        float a = hex.length() != 8 ? 1f : Integer.parseInt(hex.substring(6, 8), 16) / 255f;
        return new Color(Integer.parseInt(hex.substring(0, 2), 16) / 255f, Integer.parseInt(hex.substring(2, 4), 16) / 255f,
                Integer.parseInt(hex.substring(4, 6), 16) / 255f, a);
    }
}
