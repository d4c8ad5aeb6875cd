// Stand-in for libGDX's Rectangle: contains(x, y).
package com.badlogic.gdx.math;

public class Rectangle {
    /**
     * Fixed once built here, unlike libGDX, whose Rectangle fields are public and settable.
     */
    private final float x, y, width, height;

    public Rectangle(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public boolean contains(float px, float py) {
        return x <= px && x + width >= px && y <= py && y + height >= py;
    }
}
