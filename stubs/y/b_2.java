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
        r = color.a;
        g = color.b;
        b = color.c;
        a = color.d;
    }

    @Override
    protected void update(float t) {
        color.set(r + (end.a - r) * t, g + (end.b - g) * t, b + (end.c - b) * t, a + (end.d - a) * t);
    }
}
