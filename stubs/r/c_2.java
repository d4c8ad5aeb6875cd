// Stand-in for libGDX's Interpolation: G and D are two easing curves (which libGDX curves they were is unknown: smooth and pow2Out here).
package r;

public abstract class c_2 {
    public static final c_2 G = new c_2() {
        public float apply(float a) { return a * a * (3 - 2 * a); }
    };
    public static final c_2 D = new c_2() {
        public float apply(float a) { return 1 - (1 - a) * (1 - a); }
    };

    public abstract float apply(float a);
}
