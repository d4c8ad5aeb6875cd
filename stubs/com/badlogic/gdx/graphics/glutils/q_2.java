// Stand-in for libGDX's ShapeRenderer under its obfuscated name (ShapeType also reachable as a_2): draws nothing.
package com.badlogic.gdx.graphics.glutils;

import com.badlogic.gdx.graphics.b_2;
import com.badlogic.gdx.math.Matrix4;

public class q_2 {
    public enum ShapeType { Point, Line, Filled }

    public interface a_2 {
        ShapeType Filled = ShapeType.Filled;
    }

    public void E(Matrix4 matrix) { }

    public void g(ShapeType type) { }

    public void I(b_2 color) { }

    public void r(float x, float y, float radius) { }

    public void c(float x, float y, float radius, float start, float degrees) { }

    public void end() { }

    public void dispose() { }
}
