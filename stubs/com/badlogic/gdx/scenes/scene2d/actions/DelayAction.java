// Stand-in for libGDX's DelayAction: done once its duration (setDuration) has passed.
package com.badlogic.gdx.scenes.scene2d.actions;

public class DelayAction extends DelegateAction {
    private float duration, time;

    public DelayAction() { }

    public DelayAction(float duration) {
        this.duration = duration;
    }

    public void setDuration(float duration) { this.duration = duration; }

    @Override
    protected boolean delegate(float delta) {
        time += delta;
        return time >= duration;
    }

    @Override
    public void restart() { time = 0; }
}
