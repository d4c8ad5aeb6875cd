/*
 * A scene2d action that calls its EndListener once and then finishes. It is placed last in a
 * SequenceAction so it runs after the move ahead of it.
 */
package app.board;

import com.badlogic.gdx.scenes.scene2d.actions.DelegateAction;

public class TimedAction extends DelegateAction {

	public interface EndListener {
		public void end ();
	}
	
	boolean fired = false;
	
	// notifies the listener once, on the first update
	@Override
	protected boolean delegate (final float delta)
	{
		// The listener must be set before the first update; returning true ends the action at
		// once.
		if (!fired) {
			fired = true;
			listener.end ();
			return true;
		}
        return false;
	}

	private EndListener listener;

	public void setListener(EndListener listener) {
		this.listener = listener;
    }

}
