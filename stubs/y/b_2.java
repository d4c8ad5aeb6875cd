// Stand-in for libGDX's ColorAction: setColor o() (the colour changed, else the actor's), setEndColor p(), getColor n().
package y;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

public class b_2 extends TemporalAction {
    private float r, g, b, a;
    private Color color, end;

    public Color n() { return color; }

    public void o(Color color) { this.color = color; }

    public void p(Color end) { this.end = end; }

    @Override
    protected void begin() {
        if (color == null) color = actor.v();
        r = color.r;
        g = color.g;
        b = color.b;
        a = color.a;
    }

    @Override
    protected void update(float t) {
        color.set(r + (end.r - r) * t, g + (end.g - g) * t, b + (end.b - b) * t, a + (end.a - a) * t);
    }
}
