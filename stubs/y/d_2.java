// Stand-in for libGDX's DelegateAction: act hands on to delegate h().
package y;

import com.badlogic.gdx.scenes.scene2d.Action;

public abstract class d_2 extends Action {
    protected abstract boolean h(float delta);

    @Override
    public boolean a(float delta) {
        return h(delta);
    }
}
