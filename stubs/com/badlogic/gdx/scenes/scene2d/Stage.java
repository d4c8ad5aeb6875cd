// Stand-in for libGDX's Stage: act, draw, addActor, addListener, clear, getViewport; as input processor it unprojects touches and hands them to the touched actor's listeners, then its own.
package com.badlogic.gdx.scenes.scene2d;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.viewport.Viewport;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Stage implements InputProcessor {
    private final Viewport viewport;
    private final SpriteBatch batch = new SpriteBatch();
    private final List<Actor> actors = new CopyOnWriteArrayList<>();
    private final List<InputListener> listeners = new CopyOnWriteArrayList<>();
    private final List<Object[]> focus = new ArrayList<>();

    public Stage(Viewport viewport) {
        this.viewport = viewport;
    }

    public Viewport getViewport() { return viewport; }

    public void act(float delta) {
        for (Actor actor : actors) actor.act(delta);
    }

    public void draw() {
        batch.begin();
        for (Actor actor : actors) actor.draw(batch, 1f);
        batch.end();
    }

    public void addActor(Actor actor) {
        if (actor != null) actors.add(actor);
    }

    public void addListener(InputListener listener) { listeners.add(listener); }

    public void clear() { actors.clear(); }

    public void dispose() { batch.dispose(); }

    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        Vector2 at = viewport.unproject(new Vector2(screenX, screenY));
        // One focus list serves all pointers and is reset on each touch; libGDX keeps focus per
        // pointer, so there a second finger leaves the first one's drag alive.
        focus.clear();
        for (int n = actors.size() - 1; n >= 0; n--) {
            Actor a = actors.get(n);
            // Local coordinates here only subtract the position; libGDX also undoes rotation and
            // scale and finds the deepest child.
            if (a.isOver(at.x - a.posX, at.y - a.posY)) {
                for (InputListener l : a.listeners) {
                    if (l.touchDown(new InputEvent(a), at.x - a.posX, at.y - a.posY, pointer, button)) focus.add(new Object[]{l, a});
                }
                break;
            }
        }
        for (InputListener l : listeners) {
            if (l.touchDown(new InputEvent(null), at.x, at.y, pointer, button)) focus.add(new Object[]{l, null});
        }
        return !focus.isEmpty();
    }

    public boolean touchDragged(int screenX, int screenY, int pointer) {
        Vector2 at = viewport.unproject(new Vector2(screenX, screenY));
        for (Object[] f : new ArrayList<>(focus)) {
            Actor a = (Actor) f[1];
            ((InputListener) f[0]).touchDragged(new InputEvent(a), at.x - (a == null ? 0 : a.posX), at.y - (a == null ? 0 : a.posY), pointer);
        }
        return !focus.isEmpty();
    }

    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        Vector2 at = viewport.unproject(new Vector2(screenX, screenY));
        List<Object[]> up = new ArrayList<>(focus);
        focus.clear();
        for (Object[] f : up) {
            Actor a = (Actor) f[1];
            ((InputListener) f[0]).touchUp(new InputEvent(a), at.x - (a == null ? 0 : a.posX), at.y - (a == null ? 0 : a.posY), pointer, button);
        }
        return !up.isEmpty();
    }

    public boolean touchCancelled(int screenX, int screenY, int pointer, int button) {
        // Focus is dropped silently here; libGDX sends the focused listeners a cancelled touchUp.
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
