/*
 * Slides a Reconnect banner into view at (270, 480) and out again, playing the panel's sound
 * through the GameScreen from a TimedAction listener queued after the moves. show and hide set the
 * state first and return early when it is already in place, so repeated calls neither restart the
 * motion nor replay the sound. Each animation is a SequenceAction of pooled MoveToActions followed
 * by that TimedAction. The immediate paths just set the position and play nothing. act prints and
 * swallows exceptions thrown while actions run.
 */
package app.board;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.viewport.Viewport;

public class SlidePanel extends Actor
implements Pool.Poolable {
    private PanelState state = PanelState.Hide;
    private PanelHost host;
    private boolean animating = false;
    /**
     * Each move action is obtained here and given this pool, so libGDX returns it to the pool once
     * the actor drops it.
     */
    Pool<MoveToAction> tween = new Pool<MoveToAction>(){

        @Override
        protected MoveToAction newObject() {
            return new MoveToAction();
        }
    };
    private PanelAction action = PanelAction.Reconnect;
    private final GameScreen owner;
    private final Sound sound;
    private final Texture texture;
    private final Viewport viewport;

    public SlidePanel(GameScreen gs, Viewport viewport, Texture texture, Sound sound) {
        this.viewport = viewport;
        this.texture = texture;
        // Sets linear filtering on the texture passed in, which affects every user of that
        // texture.
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        this.sound = sound;
        this.owner = gs;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Only Reconnect has an image; any other action draws nothing. The image is placed offset
        // by (-235, -43.5) from getX() and getY().
        Texture image = null;
        switch (this.action) {
            case Reconnect: {
                image = this.texture;
            }
        }
        if (image != null) {
            batch.draw(image, this.getX() - 235.0f, this.getY() - 43.5f, 0, 0, image.getWidth(), image.getHeight());
        }
    }

    @Override
    public void act(float dt) {
        // A failing action is printed instead of propagating out of the stage update.
        try {
            super.act(dt);
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public synchronized boolean show(PanelAction action, boolean immediate) {
        // Returns true on every path, including when the panel is already shown.
        if (this.state == PanelState.Show) {
            return true;
        }
        this.state = PanelState.Show;
        if (!immediate) {
            this.clearActions();
            // The animating flag is cleared on every tick of the sequence.
            ParallelAction in = new SequenceAction(){

                @Override
                public boolean act(float delta) {
                    SlidePanel.this.animating = false;
                    return super.act(delta);
                }
            };
            MoveToAction slide = this.tween.obtain();
            slide.setPool(this.tween);
            // Ends at (270, 480), the same point the immediate branch passes to setPosition, so both paths
            // leave the panel in one place.
            slide.setPosition(270.0f, 480.0f);
            // Takes one second and eases out.
            slide.setDuration(1.0f);
            slide.setInterpolation(Interpolation.pow2Out);
            in.addAction(slide);
            // Queued after the slide; its end plays this panel's sound through the owner.
            TimedAction wait = new TimedAction();
            wait.setListener(new TimedAction.EndListener(){

                @Override
                public void end() {
                    SlidePanel.this.owner.playSound(SlidePanel.this.sound);
                }
            });
            in.addAction(wait);
            this.addAction(in);
        } else {
            this.setPosition(270.0f, 480.0f);
        }
        return true;
    }

    public synchronized boolean hide(boolean immediate) {
        if (this.state == PanelState.Hide) {
            return true;
        }
        this.state = PanelState.Hide;
        if (!immediate) {
            this.clearActions();
            ParallelAction in = new SequenceAction(){

                @Override
                public boolean act(float delta) {
                    SlidePanel.this.animating = false;
                    return super.act(delta);
                }
            };
            MoveToAction slide = this.tween.obtain();
            slide.setPool(this.tween);
            // Leaves rightward to x 840 in 0.25 s.
            slide.setPosition(840.0f, 480.0f);
            slide.setDuration(0.25f);
            slide.setInterpolation(Interpolation.pow2Out);
            in.addAction(slide);
            MoveToAction move = this.tween.obtain();
            move.setPool(this.tween);
            // Then jumps with zero duration to x -300, the start point from which a later show
            // slides rightward to 270.
            move.setPosition(-300.0f, 480.0f);
            move.setDuration(0.0f);
            move.setInterpolation(Interpolation.pow2Out);
            in.addAction(move);
            TimedAction wait = new TimedAction();
            wait.setListener(new TimedAction.EndListener(){

                @Override
                public void end() {
                    SlidePanel.this.owner.playSound(SlidePanel.this.sound);
                }
            });
            in.addAction(wait);
            this.addAction(in);
        } else {
            // An immediate hide moves straight to the rest point with no sound.
            this.setPosition(-300.0f, 480.0f);
        }
        return true;
    }

    public void setHost(PanelHost host) {
        this.host = host;
    }

    @Override
    public void reset() {
    }

    public static interface PanelHost {
    }

    public static enum PanelState {
        Show,
        Hide;

    }

    public static enum PanelAction {
        Reconnect;

    }
}
