// Stand-in for libGDX's Color (real name); the fields and constants live in b_2.
package com.badlogic.gdx.graphics;

public class Color extends b_2 {
    public Color(float r, float g, float b, float a) {
        super(r, g, b, a);
    }

    public Color(b_2 color) {
        super(color.a, color.b, color.c, color.d);
    }

    public static Color valueOf(String hex) {
        hex = hex.charAt(0) == '#' ? hex.substring(1) : hex;
        float a = hex.length() != 8 ? 1f : Integer.parseInt(hex.substring(6, 8), 16) / 255f;
        return new Color(Integer.parseInt(hex.substring(0, 2), 16) / 255f, Integer.parseInt(hex.substring(2, 4), 16) / 255f,
                Integer.parseInt(hex.substring(4, 6), 16) / 255f, a);
    }
}
