// Stand-in for libGDX's scene2d Action: act(delta), restart, setPool; a pooled action goes back to its pool when taken off its actor.
package com.badlogic.gdx.scenes.scene2d;

import com.badlogic.gdx.utils.Pool;

public abstract class Action implements Pool.Poolable {
    protected Actor actor;
    private Pool pool;

    public abstract boolean act(float delta);

    public void restart() { }

    public void setActor(Actor actor) {
        this.actor = actor;
        if (actor == null && pool != null) {
            Pool p = pool;
            pool = null;
            p.free(this);
        }
    }

    public Actor getActor() { return actor; }

    public void setPool(Pool pool) { this.pool = pool; }

    @Override
    public void reset() {
        actor = null;
        pool = null;
        restart();
    }
}
