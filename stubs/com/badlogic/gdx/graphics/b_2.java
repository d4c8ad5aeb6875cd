// Stand-in for libGDX's Color under its obfuscated name: r, g, b, a are a, b, c, d; valueOf is k(); WHITE, GREEN, YELLOW, RED are e, t, y, F.
package com.badlogic.gdx.graphics;

public class b_2 {
    public static final Color e = new Color(1f, 1f, 1f, 1f);
    public static final Color t = new Color(0f, 1f, 0f, 1f);
    public static final Color y = new Color(1f, 1f, 0f, 1f);
    public static final Color F = new Color(1f, 0f, 0f, 1f);

    public float a, b, c, d;

    public b_2(float r, float g, float b, float a) {
        set(r, g, b, a);
    }

    public void set(float r, float g, float b, float a) {
        this.a = r;
        this.b = g;
        this.c = b;
        this.d = a;
    }

    /** "#RRGGBB" or "RRGGBBAA". */
    public static b_2 k(String hex) {
        return Color.valueOf(hex);
    }
}
