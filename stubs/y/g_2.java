// Stand-in for libGDX's RotateToAction: setRotation n().
package y;

import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

public class g_2 extends TemporalAction {
    private float start, end;

    public void n(float rotation) { end = rotation; }

    @Override
    protected void begin() { start = actor.C(); }

    @Override
    protected void update(float percent) { actor.d0(start + (end - start) * percent); }
}
