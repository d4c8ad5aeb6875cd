// Stand-in for libGDX's MoveToAction: setPosition n(x, y).
package y;

import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

public class e extends TemporalAction {
    private float startX, startY, endX, endY;

    public void n(float x, float y) {
        endX = x;
        endY = y;
    }

    @Override
    protected void begin() {
        startX = actor.I();
        startY = actor.K();
    }

    @Override
    protected void update(float percent) {
        actor.b0(startX + (endX - startX) * percent, startY + (endY - startY) * percent);
    }
}
