// Stand-in for libGDX's Stage: act G(), draw R(), addActor I(), addListener J(), clear P(), getViewport a0(); as input processor it unprojects touches and hands them to the touched actor's listeners, then its own.
package x;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.viewport.Viewport;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class o_2 implements InputProcessor {
    private final Viewport viewport;
    private final SpriteBatch batch = new SpriteBatch();
    private final List<d_2> actors = new CopyOnWriteArrayList<>();
    private final List<j> listeners = new CopyOnWriteArrayList<>();
    private final List<Object[]> focus = new ArrayList<>();

    public o_2(Viewport viewport) {
        this.viewport = viewport;
    }

    public Viewport a0() { return viewport; }

    public void G(float delta) {
        for (d_2 actor : actors) actor.i(delta);
    }

    public void R() {
        batch.begin();
        for (d_2 actor : actors) actor.q(batch, 1f);
        batch.end();
    }

    public void I(d_2 actor) {
        if (actor != null) actors.add(actor);
    }

    public void J(j listener) { listeners.add(listener); }

    public void P() { actors.clear(); }

    public void dispose() { batch.dispose(); }

    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        Vector2 at = viewport.unproject(new Vector2(screenX, screenY));
        focus.clear();
        for (int n = actors.size() - 1; n >= 0; n--) {
            d_2 a = actors.get(n);
            if (a.isOver(at.x - a.posX, at.y - a.posY)) {
                for (j l : a.listeners) {
                    if (l.i(new i_2(a), at.x - a.posX, at.y - a.posY, pointer, button)) focus.add(new Object[]{l, a});
                }
                break;
            }
        }
        for (j l : listeners) {
            if (l.i(new i_2(null), at.x, at.y, pointer, button)) focus.add(new Object[]{l, null});
        }
        return !focus.isEmpty();
    }

    public boolean touchDragged(int screenX, int screenY, int pointer) {
        Vector2 at = viewport.unproject(new Vector2(screenX, screenY));
        for (Object[] f : new ArrayList<>(focus)) {
            d_2 a = (d_2) f[1];
            ((j) f[0]).j(new i_2(a), at.x - (a == null ? 0 : a.posX), at.y - (a == null ? 0 : a.posY), pointer);
        }
        return !focus.isEmpty();
    }

    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        Vector2 at = viewport.unproject(new Vector2(screenX, screenY));
        List<Object[]> up = new ArrayList<>(focus);
        focus.clear();
        for (Object[] f : up) {
            d_2 a = (d_2) f[1];
            ((j) f[0]).k(new i_2(a), at.x - (a == null ? 0 : a.posX), at.y - (a == null ? 0 : a.posY), pointer, button);
        }
        return !up.isEmpty();
    }

    public boolean touchCancelled(int screenX, int screenY, int pointer, int button) {
        boolean had = !focus.isEmpty();
        focus.clear();
        return had;
    }

    public boolean keyDown(int keycode) { return false; }

    public boolean keyUp(int keycode) { return false; }

    public boolean keyTyped(char character) { return false; }

    public boolean mouseMoved(int screenX, int screenY) { return false; }

    public boolean scrolled(float amountX, float amountY) { return false; }
}
