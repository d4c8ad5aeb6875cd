// Stand-in for libGDX's Interpolation: the board's two easing curves, smooth and pow2Out.
package com.badlogic.gdx.math;

public abstract class Interpolation {
    public static final Interpolation smooth = new Interpolation() {
        public float apply(float a) { return a * a * (3 - 2 * a); }
    };
    public static final Interpolation pow2Out = new Interpolation() {
        public float apply(float a) { return 1 - (1 - a) * (1 - a); }
    };

    public abstract float apply(float a);
}
