// Stand-in for libGDX's RotateToAction: setRotation.
package com.badlogic.gdx.scenes.scene2d.actions;

public class RotateToAction extends TemporalAction {
    private float start, end;

    public void setRotation(float rotation) { end = rotation; }

    @Override
    protected void begin() { start = actor.getRotation(); }

    @Override
    protected void update(float percent) { actor.setRotation(start + (end - start) * percent); }
}
