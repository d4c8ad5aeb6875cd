// Stand-in for libGDX's Vector2: x, y are a, b.
package r;

public class h_2 {
    public float a, b;

    public h_2(float x, float y) {
        a = x;
        b = y;
    }
}
