/*
 * Shows a speech bubble that fades in, holds, and fades out again. loadText fills a large bubble
 * with a texture that the loader builds from a string. setFrame fills a small bubble with one
 * 90-pixel-wide cell of a sprite sheet. The bubble's column and row on screen come from the
 * actor's position compared with 270 and 480. Alpha starts at zero, so nothing is drawn until a
 * fade runs.
 */
package app.board;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.viewport.Viewport;

public class Portrait extends Actor implements Pool.Poolable {
		
	    private final GameScreen screen;
		private final Viewport viewport;
	    private final Texture sheet;
		/**
		 * Column of the sprite sheet cell to draw: frame 3 reads from x = 270.
		 */
		private int frame;
		private final NinePatch panel;
		private final BitmapFont font;
		private String text = "";
		/**
		 * True for the text bubble and false for the sprite-sheet bubble; it switches draw between
		 * the two layouts.
		 */
		private boolean isLarge = true;

	    Pool<MoveToAction> effectPool = new Pool<MoveToAction>()
	    {
			@Override
			protected MoveToAction newObject () { return new MoveToAction(); }
	    };
	    private TextureLoader loader;
	    private int textureWidth;
	    private int textureHeight;
		/**
		 * Owned by this actor and disposed when new text is loaded or when disposeTexture is
		 * called.
		 */
		private Texture texture;
		private boolean fading = false;
		private final Sound sound;
		private SequenceAction fadeAction;

	    public Portrait (GameScreen screen, Viewport viewport, NinePatch panel, BitmapFont font, Texture sheet, Sound sound, TextureLoader loader)
	    {
	    	this.viewport = viewport;
	        this.panel = panel;
	        this.font = font;
	        this.sheet = sheet;
	        this.sound = sound;
	        this.screen = screen;
	        
	        // With alpha at zero, draw returns at once until a fade sequence raises it.
	        getColor().a = 0.0f;
	        	
	        this.loader = loader;
	    }
	    
	   
	    // fades in, holds for a while, then fades out again
	    private void startFadeIn() {
        	// Clearing old actions first makes a new message restart the timeline instead of
        	// stacking fades. The whole cycle lasts 0.8 + 3 + 0.8 = 4.6 seconds.
        	getActions().clear();
            fadeAction = new SequenceAction ()
            {
        		@Override
        		public boolean act (float delta)
        		{
        			fading = false;
        			return super.act (delta);
        		}
            };
        	AlphaAction alphaAction = new AlphaAction ();
        	alphaAction.setAlpha (0.95f);
        	alphaAction.setDuration (0.8f);
        	fadeAction.addAction(alphaAction);
        	DelayAction delayAction = new DelayAction ();
        	delayAction.setDuration(3.0f);
        	fadeAction.addAction(delayAction); 
        	alphaAction = new AlphaAction ();
        	alphaAction.setAlpha (0.0f);
        	alphaAction.setDuration (0.8f);
        	fadeAction.addAction(alphaAction); 
        	addAction(fadeAction); 

	    	
	    }
	    
	    public synchronized void disposeTexture() {
	    	if (texture != null) {
	    		texture.dispose();
	    	}
	    }
	    
	    /**
	     * Sound here goes through screen.playSound, while loadText checks soundOn itself.
	     */
	    public synchronized void setFrame(int frame) {
	    	screen.playSound(sound);
	    	// Switches to the small layout, so the sprite-sheet frame is drawn instead of the text
	    	// texture.
	    	isLarge = false;
	    	this.frame = frame;
	    	startFadeIn();
	    }
	    
	    public synchronized void showText (String text) {
	    	loadText (text, false);
		}
	    
	    public synchronized void loadText (String text, boolean left) {
	    	if (screen.soundOn) {
	    		sound.play ();
	    	}
	    	isLarge = true;
	    	// The old texture is released before loading. If the loader is null, returns nothing or
	    	// throws, texture stays null and no bubble fades in.
	    	try {
	    		if (texture != null) {
	    			texture.dispose ();
	    			texture = null;
	    		}
	    		
	    		
	    		if (loader != null) {
	    			texture = loader.load (text);
	    			// The size is cached so draw can center the texture and size the panel around
	    			// it.
	    			textureWidth = texture.getWidth ();
	    			textureHeight = texture.getHeight ();
	    		}
	    	} catch (Exception ex) {
	    	}
	    	if (texture != null) {
	    		startFadeIn();
	    	}
		}
		
	    @Override
	    public void draw(Batch batch, float parentAlpha) {
	        if (getColor().a == 0) return;
	        
	        // Bubbles snap to one of two columns: x 135, or 405 when the actor's x is above 270.
	        float x = 135f;
	        if (getX () > 270) {
	        	x = 405f;
	        }

	        if (isLarge) {
	            float y = 185f;
	            if (getY () > 480) {
	            	y = 775f;
	            }
	            panel.getColor ().a = getColor().a;
	            // The texture is drawn at y - h/2 - factor, so it sits 4 units higher in the lower
	            // bubble and 8 units lower in the upper one.
	            float factor = -4f;
	            if (getY () > 480) {
	            	factor = 8f;
	            }
	            // The panel pads the texture by 15 units on each side: a 200-wide texture centered
	            // at 135 gets a panel from x 20 that is 230 wide.
	            panel.draw (batch, x - textureWidth / 2 - 15.0f, y - textureHeight / 2 - 15.0f, textureWidth + 30, textureHeight + 30);
	            // Content appears only once the fade passes half opacity, while the panel alone
	            // shows at lower alpha.
	            if (getColor().a > 0.5f && texture != null) {
	            	batch.draw(texture, x - textureWidth / 2, y - textureHeight / 2 - factor);
	            }
	        } else {
		        float y = 195f;
		        if (getY () > 480) {
		        	y = 765f;
		        }
		        panel.getColor ().a = getColor().a;
		        float factor = -9f;
		        if (getY () > 480) {
		        	factor = 3f;
		        }
		        // The small panel has a fixed size of 120 by 123, centered on the chosen column
		        // and row.
		        panel.draw (batch, x - 120f / 2, y - 120f / 2, 120f, 123f);
		        if (getColor().a > 0.5f) {
		        	// Reads the 90 by 93 cell at column frame from the top row of the sheet.
		        	batch.draw (sheet, x - 90f / 2, y - 46f - factor,
		        			90 * (frame), 0, 90, 93);
		        }
	        }
	    }
	    
	    @Override
		public synchronized void reset ()
		{
	        // Clearing the actions stops any fade in progress, and alpha keeps its current value.
	        if (getActions() != null) getActions().clear();
		}

		public interface TextureLoader {
			public Texture load (String id);
		}
}
