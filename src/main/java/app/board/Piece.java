/*
 * Moves and draws one board piece as a scene2d actor. Its slot field picks where it sits: -1 is a
 * row beside the board, -2 is a home spot, and any other value is a ring position from
 * SelectorRing. Animated moves are a SequenceAction of a pooled MoveToAction followed by a
 * TimedAction that reports to the BoardListener. The listener is queried to set the State, which
 * draw renders as a highlight circle or a sideways bob. draw also polls touch input and tells the
 * listener when the piece is placed.
 */
package app.board;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.viewport.Viewport;

import java.util.Timer;
import java.util.TimerTask;

public class Piece extends Actor implements Pool.Poolable {
	
	
	    /**
	     * Drawing modes: Align draws a filled circle behind the piece, Movable shifts the texture
	     * left by 0 to 2 units each frame, and Normal draws it plainly.
	     */
	    public static enum State
	    {
	        Normal,
	        Align,
	        Movable,
	    }

	    public static int startValue = 1;
	public static final int ME = 1, ENEMY = 2;
	    
	    private int counter = 0;
	    /**
	     * Set by the touch listener on touch down and cleared only by reset.
	     */
	    public boolean touched = false;
	    /**
	     * -1 means not yet on the board, -2 means sent home, and any other value is passed to
	     * SelectorRing as a ring index.
	     */
	    private int slot = -1;
	    private boolean selected = false;
	    
	    /**
	     * Each obtained MoveToAction gets this pool via setPool, so scene2d returns it here when
	     * the action is removed from the actor.
	     */
	    Pool<MoveToAction> effectPool = new Pool<MoveToAction>()
	    {
			@Override
			protected MoveToAction newObject () { return new MoveToAction(); }
	    };

	    private final Viewport viewport;
	    /**
	     * Fixed hit radius used by containsPoint and isHoveringCursor; draw uses its own pulsing
	     * local radius.
	     */
	    private int radius = 26;

	    /**
	     * While true, draw places the texture at targetX/targetY instead of the actor position.
	     */
	    private boolean placed = false;

	    public static enum Side
	    {
	        Me,
	        Enemy
	    }

	    private State state = State.Normal;
	    /**
	     * Only lock sets this and nothing in this class clears it, so a locked piece never becomes
	     * Movable again.
	     */
	    private boolean locked = false;

	    private final BoardListener listener;

	    private final Side side;

	    private final ShapeRenderer shapes;

	    public interface BoardListener
	    {
	        boolean canPlace (Side side);

	        void onPlaced (Piece piece);

	        /**
	         * The piece passes its fromSlot first, then its old slot, its new slot, and the index
	         * from placeInSlot, or -1 from sendHome.
	         */
	        void onSlotChanged (int playerIndex, int fromSlot, int toSlot, int cpuSlot);

	        boolean canAlign (int slot);
	        boolean canMove (int slot);

	        void onEnteredBoard ();

	        void onMoveFinished ();
	    }

	    private final int index;

	    /**
	     * The texture must be non-null because its size sets the actor bounds. Returning true from
	     * touchDown marks the touch as handled, so this actor keeps receiving that touch.
	     */
	    public Piece (Viewport viewport, Side side, ShapeRenderer shapes, int index, Texture texture, BoardListener listener)
	    {
	    	this.viewport = viewport;
	        this.texture = texture;
	        this.listener = listener;
	        this.side = side;
	        this.shapes = shapes;
	        this.index = index;

	        setBounds(getX(), getY(), this.texture.getWidth(), this.texture.getHeight());
	        
	        addListener(new InputListener () {
            	@Override
	    		public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
            	{
            		((Piece)event.getListenerActor()).touched = true;
            		return true;
            	}
            });
	    }

	    public void setSlot (int slot) {
	    	this.slot = slot;
	    }
	    
	    public void setFromSlot (int fromSlot) {
	    	this.fromSlot = fromSlot;
	    }
	    
	    private float targetX;
	    private float targetY;
	    private int fromSlot;
	    
	    /**
	     * The index is used only off the board: an enemy piece with index 2 goes to (47 + 2*13,
	     * 867) = (73, 867), and one of ours goes to (480 - 26, 100) = (454, 100).
	     */
	    public void snapToSlot (int index) {
	    	if (slot == -1) { //not yet on the board
		    	int x = 47 + index * 13;
		    	int y = 867;
		    	if (side == Side.Me) {
		    		x = 480 - index * 13;
		    		y = 100;
		    	}
	    		setPosition(x, y);
	    	} else if (slot == -2) { //sent home
		    	int x = 230;
		    	int y = 1160;
		    	if (side == Side.Enemy) {
		    		x = 310;
		    		y = -230;
		    	}
	    		setPosition(x, y);
	    	} else { //in a slot
	    		setPosition (SelectorRing.xForIndex (slot), SelectorRing.yForIndex (slot));
	    	}
	    }
	    
	    @Override
		public void act(float delta)
		{
	    	// An exception thrown by a running action is printed and swallowed, so the rest of the
	    	// stage keeps updating.
	    	try {
	    		super.act (delta);
	    	} catch (Exception ex) {
	    		ex.printStackTrace ();
	    	}
		}
	    
	    
	    
	    /**
	     * With no listener the current state is left as it is.
	     */
	    void updateAlignState() {
	    	if (this.listener != null) {
    		   
	            if (listener.canAlign(slot)) {
	            	state = State.Align;
	            } else {
	            	state = State.Normal;
	            }
	    	}
	    }
	    	
	    /**
	     * Synchronized like sendHome and placeInSlot, which call it first, so a new move never
	     * runs alongside an old animation.
	     */
	    @Override
	    public synchronized void clearActions()
	    {
	    	if (timerTask != null) {
	    		timerTask.cancel ();
	    		timerTask = null;
	    	}
	    	if (timer != null) {
	    		timer.cancel ();
	    		timer = null;
	    	}

	    	super.clearActions();
	    }
	    
	    /**
	     * Locking takes precedence over the listener, which is not asked at all once the piece is
	     * locked.
	     */
	    void updateMovableState() {
	    	if (locked) {
	    		state = State.Normal;
	    	} else if (this.listener != null) {
	            if (listener.canMove(slot)) {
	            	state = State.Movable;
	            } else {
	            	state = State.Normal;
	            }
	    	}
	    }
	    
	    public int getIndex() {
    		return index;
    	}

	    public int getSlot() {
	        return slot;
	    }
	    
	    public int getFromSlot() {
	        return fromSlot;
	    }
	    
	    @Override
	    public void draw (Batch batch, float parentAlpha)
	    {
	        // Both phases advance with frame time, at 6 and 4 radians per second, so the highlight
	        // radius below swings between 29 and 33.
	        float s = Gdx.graphics.getDeltaTime() * 6.0f;
	        float s2 = Gdx.graphics.getDeltaTime() * 4.0f;
	        pulsePhase += s; // Increment pulse phase over time
	        bobPhase += s2; // Increment bobbing phase over time
	        float radius = (float)(Math.sin(pulsePhase) * 2.0 + 31.0); // Adjust radius for pulsing effect
	        float bobAmount = 0.0f;
	        if (state == State.Movable) {
	            // Calculate bobbing effect using sine wave
	            bobAmount = (float)Math.sin(bobPhase) * 2.0f;
	            // Negative sine values are clamped, so the offset stays between 0 and 2 and only
	            // ever moves the image left.
	            if (bobAmount < 0.0f) {
	                bobAmount = 0.0f; // Ensure bobbing only occurs upwards
	            }
	        }
	        if (state == State.Align)
	        {
	            // The batch must end before the ShapeRenderer begins, and it shares the batch
	            // projection so the circle lines up. The batch is then reopened so the texture
	            // drawn afterwards lands on top of the circle.
	            batch.end ();
	            shapes.setProjectionMatrix (batch.getProjectionMatrix ());
	            shapes.begin (ShapeRenderer.ShapeType.Filled);
	            shapes.setColor (highlightColor);
	            shapes.circle (getX (), getY (), radius);
	            shapes.end ();
	            batch.begin ();
	        }
	    	// This runs every frame the pointer is held over the piece, and placed is not checked
	    	// first, so onPlaced can fire on each such frame while canPlace stays true.
	    	if (isHoveringCursor ()) {
	    		if (listener != null) {
	    			if (listener.canPlace (side)) {
			    		placed = true;
			    		listener.onPlaced (this);
			    	}
	    		}
	    	}
	    	
	    	// The 30-unit offsets put the actor position 30 units right of and above the texture's
	    	// lower-left corner.
	    	if (placed)
				{
					batch.draw(texture, targetX - 30 - bobAmount, targetY - 30);
				}
				else
				{
					batch.draw(texture, getX() - 30 - bobAmount, getY() - 30);
				}
	    }
	    
	    /**
	     * The listener hears of the slot change before any movement starts. Targets are (230,
	     * 1160) for our side and (310, -230) for the enemy, reached over 0.6 s, or at once with an
	     * immediate onMoveFinished when instant is true.
	     */
	    public synchronized void sendHome(boolean instant)
		{
	        
	    	clearActions();
			placed = false;
			int oldSlot = slot;
			
			
	    	slot = -2;
	        if (listener != null) listener.onSlotChanged(fromSlot, oldSlot, slot, -1);

	    	int x = 230;
	    	int y = 1160;
	    	if (side == Side.Enemy) {
	    		x = 310;
	    		y = -230;
	    	}
	    	if (!instant)
	    	{

	        	SequenceAction action = new SequenceAction ()
	            {
	        		@Override
	        		public boolean act (float delta)
	        		{
	        			boolean result = super.act (delta);
	        			return result;
	        		}
	            };
	            MoveToAction moveAction = effectPool.obtain ();
	            moveAction.setPool(effectPool);
	            moveAction.setPosition (x, y);
	            moveAction.setDuration (0.6f);
	            moveAction.setInterpolation (Interpolation.smooth);
	        	action.addAction(moveAction);
	        	// Placed after the move in the sequence, so onMoveFinished fires only once the
	        	// piece has arrived.
	        	TimedAction fire = new TimedAction ();
	        	fire.setListener(new TimedAction.EndListener ()
	        	{
		   			@Override
					public void end ()
		   			{
		   				if (listener != null) listener.onMoveFinished ();
					}
	    		});
	        	action.addAction(fire);
	        	addAction(action);
	    	}
	    	else
	    	{
	    		setPosition (x, y);
	    		if (listener != null) listener.onMoveFinished ();
	    	}
		}
	    
	    /**
	     * Compares squared distance with 26² = 676: a point 20 units away on both axes gives 800,
	     * so it is outside.
	     */
	    public boolean containsPoint (float x, float y) {
	    	float myX = getX ();
	    	float myY = getY ();
	    	float xd = x - myX;
	    	float yd = y - myY;
	    	return ((xd * xd + yd *yd < radius * radius));
	    }
	    
	    @Override
		public void reset ()
		{
	    	touched = false;
	    	slot = -1;
	    	selected = false;
	        // Only touch, slot and selection are cleared; placed, state, locked and the position
	        // keep their values.
	        if (getActions() != null) getActions().clear();
		}
	    
	    public boolean isPlaced () {
	    	return placed;
	    }
	    
	    public static int spawned = 0;
	    /**
	     * viewport.unproject turns the screen pointer, whose y grows downward, into world
	     * coordinates. A touched frame also copies the current position into the draw target.
	     */
	    public boolean isHoveringCursor () {
	        if (Gdx.input.isTouched()) {
	            float x = Gdx.input.getX();
	            float y = Gdx.graphics.getHeight() - Gdx.input.getY();

	            // unproject the pointer and test it against the piece's radius
	            Vector2 pointerPosition = new Vector2(Gdx.input.getX(), Gdx.input.getY());
	            Vector2 unprojected = viewport.unproject(pointerPosition);
	            float myX = getX();
	            float myY = getY();
	            setTarget(myX, myY);
	            float xd = unprojected.x - myX;
	            float yd = unprojected.y - myY;
	            return ((xd * xd + yd *yd < radius * radius));
	        }

	        return false;
	    }
	    
	    /**
	     * Works the same way as sendHome but takes a ring slot and moves over 0.3 s.
	     */
	    public synchronized void placeInSlot(int slot, int index, boolean instant)
		{
	    	clearActions();
			placed = false;
			int oldSlot = this.slot;
			this.slot = slot;
	        if (listener != null) listener.onSlotChanged(fromSlot, oldSlot, slot, index);
	    	
	    	float x = SelectorRing.xForIndex (slot);
	    	float y = SelectorRing.yForIndex (slot);
	    	if (!instant)
	    	{

	        	SequenceAction action = new SequenceAction ()
	            {
	        		@Override
	        		public boolean act (float delta)
	        		{
	        			boolean result = super.act (delta);
	        			return result;
	        		}
	            };
	            MoveToAction moveAction = effectPool.obtain ();
	            moveAction.setPool(effectPool);
	            moveAction.setPosition (x, y);
	            moveAction.setDuration (0.3f);
	            moveAction.setInterpolation (Interpolation.smooth);
	        	action.addAction(moveAction);
	        	TimedAction fire = new TimedAction ();
	        	fire.setListener(new TimedAction.EndListener ()
	        	{
		   			@Override
					public void end ()
		   			{
		   				if (listener != null) listener.onMoveFinished ();
					}
	    		});
	        	action.addAction(fire);
	        	addAction(action);
	    	}
	    	else
	    	{
	    		setPosition (x, y);
	    		if (listener != null) listener.onMoveFinished ();
	    	}
		}
	    
	    public void enterBoard (int index, boolean instant)
	    {
	    	// A piece that already has a slot or has been sent home never re-enters.
	    	if (slot != -1)
	    	{
	    		return;
	    	}
	    	// The piece starts off-screen, above the board for our side and below it for the
	    	// enemy, before sliding to its row position.
	    	setPosition (240.0f, side == Side.Me ? 1010.0f : -50.0f);
	    	int x = 47 + index * 13;
	    	int y = 867;
	    	if (side == Side.Me) {
	    		x = 480 - index * 13;
	    		y = 100;
	    	}
	    	
	    	if (!instant)
	    	{

	        	SequenceAction action = new SequenceAction ()
	            {
	        		@Override
	        		public boolean act (float delta)
	        		{
	        			boolean result = super.act (delta);
	        			return result;
	        		}
	            };
            	DelayAction delayAction = new DelayAction ();
            	// Entries are staggered by index: index 3 waits 0.6 s, then moves for 0.3 s.
            	delayAction.setDuration(index * 0.2f);
            	action.addAction(delayAction);
	            MoveToAction moveAction = effectPool.obtain ();
	            moveAction.setPool(effectPool);
	            moveAction.setPosition (x, y);
	            moveAction.setDuration (0.3f);
	            moveAction.setInterpolation (Interpolation.smooth);
	        	action.addAction(moveAction);
	        	TimedAction fire = new TimedAction ();

	        	fire.setListener(new TimedAction.EndListener ()
	        	{
		   			@Override
					public void end ()
		   			{
		   				if (listener != null) listener.onEnteredBoard ();
		   				// If a slot was assigned while the entry animation ran, the piece jumps
		   				// straight to that slot's position.
		   				if (slot != -1) {
		   					float x = SelectorRing.xForIndex (slot);
					    	float y = SelectorRing.yForIndex (slot);
		   					setPosition (x, y);
		   				}
					}
	    		});
	        	action.addAction(fire);
	        	addAction(action);
	    	} else {
	    		setPosition (x, y);
	    	}
	    }
	    
	    public void setState(State state) {
	        this.state = state;
	    }
	    
	    public void setPlaced(boolean placed) {
	        this.placed = placed;
	    }

	    public void setTarget(float x, float y) {
	        this.targetX = x;
	        this.targetY = y;
	    }

	    private Timer timer;
	    private TimerTask timerTask;
	    

	    /**
	     * Also forces Normal at once, so the highlight and the bob stop from the next frame.
	     */
	    public void lock() {
	        this.state = State.Normal;
	        this.locked = true;
	    }
	   
	    /**
	     * Kept between frames so the pulse and the bob run continuously rather than restarting.
	     */
	    float pulsePhase = 0.0f;
	    float bobPhase = 0.0f;
	    Color highlightColor = Color.valueOf("#FFD700");

		Texture texture;
}
