// Stand-in for libGDX's AlphaAction: setAlpha on the actor's colour.
package com.badlogic.gdx.scenes.scene2d.actions;

public class AlphaAction extends TemporalAction {
    private float start, end;

    public void setAlpha(float alpha) { end = alpha; }

    @Override
    protected void begin() { start = actor.getColor().a; }

    @Override
    protected void update(float percent) { actor.getColor().a = start + (end - start) * percent; }
}
