// Stand-in for libGDX's Rectangle: contains a(x, y).
package r;

public class g_2 {
    private final float x, y, width, height;

    public g_2(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public boolean a(float px, float py) {
        return x <= px && x + width >= px && y <= py && y + height >= py;
    }
}
