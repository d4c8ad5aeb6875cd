package app.board;

public class TimedAction extends y.d_2 {

	public interface EndListener {
		public void end ();
	}
	
	boolean fired = false;
	
	// notifies the listener once, on the first update
	@Override
	protected boolean h (final float delta)
	{
		// fired is never cleared, so a reused instance never notifies again.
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
