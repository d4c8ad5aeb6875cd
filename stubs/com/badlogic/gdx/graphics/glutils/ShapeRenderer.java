// Stand-in for libGDX's ShapeRenderer (real name); the members live in q_2.
package com.badlogic.gdx.graphics.glutils;

public class ShapeRenderer extends q_2 {
}
