/*
 * Shows a banner strip for three seconds. activate marks the panel Active and queues a 3-second
 * delay followed by a TimedAction whose end listener sets the state back to UnActive. draw paints
 * the texture only while the state is Active.
 */
package app.board;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.viewport.Viewport;

public class FlashPanel extends Actor
implements Pool.Poolable {
    private FlashState state = FlashState.UnActive;
    private final Viewport viewport;
    private final Texture texture;

    public FlashPanel(Viewport viewport, Texture texture) {
        this.viewport = viewport;
        this.texture = texture;
    }

    @Override
    public void reset() {
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (this.state == FlashState.Active) {
            // Draws the 441 by 58 region from the texture's top-left corner at (49.5, 0) in world
            // units.
            batch.draw(this.texture, 49.5f, 0.0f, 0, 0, 441, 58);
        }
    }

    @Override
    public void act(float dt) {
        super.act(dt);
    }

    /**
     * With animated true it returns false and changes nothing. Otherwise earlier actions are
     * cleared, so a second call restarts the three seconds.
     */
    public synchronized boolean activate(boolean animated) {
        if (animated) {
            return false;
        }
        this.clearActions();
        this.state = FlashState.Active;
        ParallelAction out = new SequenceAction(){

            @Override
            public boolean act(float delta) {
                return super.act(delta);
            }
        };
        DelayAction delay = new DelayAction(3.0f);
        out.addAction(delay);
        TimedAction act = new TimedAction();
        act.setListener(new TimedAction.EndListener(){

            @Override
            public void end() {
                FlashPanel.this.state = FlashState.UnActive;
            }
        });
        out.addAction(act);
        this.addAction(out);
        return true;
    }

    public static enum FlashState {
        Active,
        UnActive;

    }
}
