// Stand-in for libGDX's ParallelAction: addAction, act; thread-safe list (timer threads add actions).
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ParallelAction extends Action {
    protected final List<Action> actions = new CopyOnWriteArrayList<>();
    private boolean complete;

    public void addAction(Action action) {
        actions.add(action);
        if (actor != null) action.setActor(actor);
    }

    @Override
    public boolean act(float delta) {
        if (complete) return true;
        complete = true;
        // libGDX detaches the pool while acting, so removal mid-act doesn't free and reset the
        // action there; here it does.
        for (Action action : actions) {
            if (actor == null) return true;
            if (action.getActor() != null && !action.act(delta)) complete = false;
        }
        return complete;
    }

    @Override
    public void restart() {
        complete = false;
        for (Action action : actions) action.restart();
    }

    @Override
    public void reset() {
        super.reset();
        actions.clear();
    }

    @Override
    public void setActor(Actor actor) {
        for (Action action : actions) action.setActor(actor);
        super.setActor(actor);
    }
}
