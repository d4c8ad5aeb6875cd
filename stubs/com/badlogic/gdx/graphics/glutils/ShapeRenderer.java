// Stand-in for libGDX's ShapeRenderer: draws nothing.
package com.badlogic.gdx.graphics.glutils;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Matrix4;

/**
 * Every call is a no-op here, unlike libGDX, which draws and throws when shapes are drawn before
 * begin.
 */
public class ShapeRenderer {
    public enum ShapeType { Point, Line, Filled }

    public void setProjectionMatrix(Matrix4 matrix) { }

    public void begin(ShapeType type) { }

    public void setColor(Color color) { }

    public void circle(float x, float y, float radius) { }

    public void arc(float x, float y, float radius, float start, float degrees) { }

    public void end() { }

    public void dispose() { }
}
