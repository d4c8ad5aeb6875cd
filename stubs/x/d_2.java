// Stand-in for libGDX's scene2d Actor: position, size, colour, rotation, listeners and actions (act i() runs them; the list is thread-safe); draw q() draws nothing.
package x;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Action;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class d_2 {
    float posX, posY, width, height;
    private float rotation;
    private final Color color = new Color(1f, 1f, 1f, 1f);
    final List<j> listeners = new CopyOnWriteArrayList<>();
    private final List<Action> actions = new CopyOnWriteArrayList<>();

    public void i(float delta) {
        for (Action action : actions) {
            if (action.a(delta) && actions.remove(action)) action.setActor(null);
        }
    }

    public void q(Batch batch, float parentAlpha) { }

    public void j(Action action) {
        action.setActor(this);
        actions.add(action);
    }

    public void V(Action action) {
        if (actions.remove(action)) action.setActor(null);
    }

    public void m() {
        for (Action action : actions) action.setActor(null);
        actions.clear();
    }

    public List<Action> u() { return actions; }

    public boolean k(j listener) { return listeners.add(listener); }

    public void b0(float x, float y) {
        posX = x;
        posY = y;
    }

    public float I() { return posX; }

    public float K() { return posY; }

    public void X(float x, float y, float width, float height) {
        b0(x, y);
        this.width = width;
        this.height = height;
    }

    public Color v() { return color; }

    public void Y(float r, float g, float b, float a) { color.set(r, g, b, a); }

    /** Whether a point in this actor's own coordinates lies inside its bounds. */
    public boolean isOver(float x, float y) {
        return x >= 0 && y >= 0 && x < width && y < height;
    }

    public float C() { return rotation; }

    public void d0(float degrees) { rotation = degrees; }
}
