package app.board;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.viewport.Viewport;

public class SlidePanel extends x.d_2
implements Pool.Poolable {
    private PanelState state = PanelState.Hide;
    private PanelHost host;
    private boolean animating = false;
    Pool<y.e> tween = new Pool<y.e>(){

        @Override
        protected y.e newObject() {
            return new y.e();
        }
    };
    private PanelAction action = PanelAction.Reconnect;
    private final GameScreen owner;
    private final Sound listener;
    private final Texture texture;
    private final Viewport context;

    public SlidePanel(GameScreen gs, Viewport context, Texture texture, Sound listener) {
        this.context = context;
        this.texture = texture;
        Texture.TextureFilter u = Texture.TextureFilter.Linear;
        Texture.TextureFilter v = Texture.TextureFilter.Linear;
        texture.setFilter(u, v);
        this.listener = listener;
        this.owner = gs;
    }

    @Override
    public void q(Batch batch, float parentAlpha) {
        // Only Reconnect has an image; any other action draws nothing. The image is placed offset
        // by (-235, -43.5) from I() and K().
        Texture image = null;
        switch (this.action) {
            case Reconnect: {
                image = this.texture;
            }
        }
        if (image != null) {
            batch.draw(image, this.I() - 235.0f, this.K() - 43.5f, 0, 0, image.getWidth(), image.getHeight());
        }
    }

    @Override
    public void i(float dt) {
        // An exception from the update is printed and swallowed, so it never reaches the caller.
        try {
            super.i(dt);
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Returns true without restarting anything when already shown. The state flips before any
     * animation, so a second call while sliding in also returns at once. Always returns true.
     */
    public synchronized boolean show(PanelAction action, boolean immediate) {
        if (this.state == PanelState.Show) {
            return true;
        }
        this.state = PanelState.Show;
        if (!immediate) {
            this.m();
            y.f in = new y.h_2(){

                @Override
                public boolean a(float delta) {
                    SlidePanel.this.animating = false;
                    return super.a(delta);
                }
            };
            y.e slide = this.tween.obtain();
            slide.f(this.tween);
            // Ends at (270, 480), the same point the immediate branch passes to b0, so both paths
            // leave the panel in one place.
            slide.n(270.0f, 480.0f);
            slide.j(1.0f);
            slide.k(Interpolation.pow2Out);
            in.h(slide);
            // Queued after the slide; its end plays the owner's sound with this panel's listener.
            TimedAction wait = new TimedAction();
            wait.setListener(new TimedAction.EndListener(){

                @Override
                public void end() {
                    SlidePanel.this.owner.playSound(SlidePanel.this.listener);
                }
            });
            in.h(wait);
            this.j(in);
        } else {
            this.b0(270.0f, 480.0f);
        }
        return true;
    }

    public synchronized boolean hide(boolean immediate) {
        if (this.state == PanelState.Hide) {
            return true;
        }
        this.state = PanelState.Hide;
        if (!immediate) {
            this.m();
            y.f in = new y.h_2(){

                @Override
                public boolean a(float delta) {
                    SlidePanel.this.animating = false;
                    return super.a(delta);
                }
            };
            y.e slide = this.tween.obtain();
            slide.f(this.tween);
            // Two steps: first to (840, 480) with 0.25, then to (-300, 480) with 0.0. The last
            // point matches the immediate branch.
            slide.n(840.0f, 480.0f);
            slide.j(0.25f);
            slide.k(Interpolation.pow2Out);
            in.h(slide);
            y.e move = this.tween.obtain();
            move.f(this.tween);
            move.n(-300.0f, 480.0f);
            move.j(0.0f);
            move.k(Interpolation.pow2Out);
            in.h(move);
            TimedAction wait = new TimedAction();
            wait.setListener(new TimedAction.EndListener(){

                @Override
                public void end() {
                    SlidePanel.this.owner.playSound(SlidePanel.this.listener);
                }
            });
            in.h(wait);
            this.j(in);
        } else {
            this.b0(-300.0f, 480.0f);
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
