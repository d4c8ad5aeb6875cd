// Stand-in for libGDX's scene2d Action: act a(delta), restart d(), setPool f(); a pooled action goes back to its pool when taken off its actor.
package com.badlogic.gdx.scenes.scene2d;

import com.badlogic.gdx.utils.Pool;

public abstract class Action implements Pool.Poolable {
    protected x.d_2 actor;
    private Pool pool;

    public abstract boolean a(float delta);

    public void d() { }

    public void setActor(x.d_2 actor) {
        this.actor = actor;
        if (actor == null && pool != null) {
            Pool p = pool;
            pool = null;
            p.free(this);
        }
    }

    public x.d_2 getActor() { return actor; }

    public void f(Pool pool) { this.pool = pool; }

    @Override
    public void reset() {
        actor = null;
        pool = null;
        d();
    }
}
