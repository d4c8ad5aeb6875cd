// Stand-in for libGDX's AlphaAction: setAlpha n() on the actor's colour.
package y;

import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

public class a_2 extends TemporalAction {
    private float start, end;

    public void n(float alpha) { end = alpha; }

    @Override
    protected void begin() { start = actor.v().a; }

    @Override
    protected void update(float percent) { actor.v().a = start + (end - start) * percent; }
}
