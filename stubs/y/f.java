// Stand-in for libGDX's ParallelAction: addAction h(), act a(); thread-safe list (timer threads add actions).
package y;

import com.badlogic.gdx.scenes.scene2d.Action;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class f extends Action {
    protected final List<Action> actions = new CopyOnWriteArrayList<>();
    private boolean complete;

    public void h(Action action) {
        actions.add(action);
        if (actor != null) action.setActor(actor);
    }

    @Override
    public boolean a(float delta) {
        if (complete) return true;
        complete = true;
        for (Action action : actions) {
            if (actor == null) return true;
            if (action.getActor() != null && !action.a(delta)) complete = false;
        }
        return complete;
    }

    @Override
    public void d() {
        complete = false;
        for (Action action : actions) action.d();
    }

    @Override
    public void reset() {
        super.reset();
        actions.clear();
    }

    @Override
    public void setActor(x.d_2 actor) {
        for (Action action : actions) action.setActor(actor);
        super.setActor(actor);
    }
}
