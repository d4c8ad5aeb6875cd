// Stand-in for libGDX's TemporalAction: setDuration, setInterpolation, setTime; update() gets the eased 0..1 progress.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;

public abstract class TemporalAction extends Action {
    private float duration, time;
    private Interpolation interpolation;
    private boolean began, complete;

    @Override
    public boolean act(float delta) {
        if (complete) return true;
        if (!began) {
            begin();
            began = true;
        }
        time += delta;
        complete = time >= duration;
        float percent = complete ? 1 : time / duration;
        if (interpolation != null) percent = interpolation.apply(percent);
        // libGDX also applies a reverse flag here and calls an end() hook on completion; this has
        // neither.
        update(percent);
        return complete;
    }

    protected void begin() { }

    protected abstract void update(float percent);

    @Override
    public void restart() {
        time = 0;
        began = false;
        complete = false;
    }

    @Override
    public void reset() {
        super.reset();
        interpolation = null;
    }

    public void setDuration(float duration) { this.duration = duration; }

    public void setInterpolation(Interpolation interpolation) { this.interpolation = interpolation; }

    public void setTime(float time) { this.time = time; }
}
