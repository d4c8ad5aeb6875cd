// Stand-in for libGDX's scene2d Actor: position, size, colour, rotation, listeners and actions (act runs them; the list is thread-safe); draw draws nothing.
package com.badlogic.gdx.scenes.scene2d;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Actor {
    float posX, posY, width, height;
    private float rotation;
    private final Color color = new Color(1f, 1f, 1f, 1f);
    final List<InputListener> listeners = new CopyOnWriteArrayList<>();
    private final List<Action> actions = new CopyOnWriteArrayList<>();

    public void act(float delta) {
        for (Action action : actions) {
            if (action.act(delta) && actions.remove(action)) action.setActor(null);
        }
    }

    public void draw(Batch batch, float parentAlpha) { }

    public void addAction(Action action) {
        action.setActor(this);
        actions.add(action);
    }

    public void removeAction(Action action) {
        if (actions.remove(action)) action.setActor(null);
    }

    public void clearActions() {
        for (Action action : actions) action.setActor(null);
        actions.clear();
    }

    public List<Action> getActions() { return actions; }

    public boolean addListener(InputListener listener) { return listeners.add(listener); }

    public void setPosition(float x, float y) {
        posX = x;
        posY = y;
    }

    public float getX() { return posX; }

    public float getY() { return posY; }

    public void setBounds(float x, float y, float width, float height) {
        setPosition(x, y);
        this.width = width;
        this.height = height;
    }

    public Color getColor() { return color; }

    public void setColor(float r, float g, float b, float a) { color.set(r, g, b, a); }

    /** Whether a point in this actor's own coordinates lies inside its bounds. */
    public boolean isOver(float x, float y) {
        // This tests bounds only; libGDX's hit test also rejects hidden or untouchable actors, and
        // this stub has no state for either.
        return x >= 0 && y >= 0 && x < width && y < height;
    }

    public float getRotation() { return rotation; }

    public void setRotation(float degrees) { rotation = degrees; }
}
