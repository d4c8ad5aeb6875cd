/*
 * Draws a round player avatar inside a frame as a scene2d actor whose position is the avatar's
 * centre, with a countdown ring and an optional name, badge and photo. setup turns the given
 * texture into a circular one through roundImage. When a URL is given, loadAvatarAsync downloads
 * an image on a worker thread, crops its centre square and posts the texture swap back to the
 * render thread. startTimer queues actions that rotate the actor toward 360 degrees and fade two
 * colour actions. draw reads the rotation as elapsed time and those colours to paint a shrinking
 * arc. setup, disposeAvatar and the timer methods are synchronized on the panel.
 */
package app.board;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.ColorAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.RotateToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.StreamUtils;
import com.badlogic.gdx.utils.viewport.Viewport;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

public class AvatarPanel extends Actor
implements Pool.Poolable {
    /**
     * The rounded texture drawn every frame; the panel creates it and disposes the previous one
     * before each replacement.
     */
    private Texture avatar;
    private Texture badge;
    private Texture placeholder = null;
    private String url;
    private String name;
    private String nameText;
    private float nameWidth;
    /**
     * Built from ByteSource bytes during setup and drawn beside the avatar; it stays null until a
     * source returns data.
     */
    private Texture photo;
    /**
     * When showName is false, this makes draw paint a full green ring instead of the timer arc.
     */
    private boolean timerFull = false;
    private boolean timerVisible = true;
    /**
     * Cleared on every tick of the timer action.
     */
    private boolean loading = false;
    /**
     * Default seconds for startTimer; 40 equals the two 20-second colour steps, so the colour
     * reaches red as the rotation reaches 360.
     */
    private int timerDuration = 40;
    private Color ringColor = Color.GREEN;
    Pool<MoveToAction> actionPool = new Pool<MoveToAction>(){

        @Override
        protected MoveToAction newObject() {
            return new MoveToAction();
        }
    };
    /**
     * Runs the rotation and the colour group side by side; clearTimer drops it so the next start
     * builds a fresh one.
     */
    private ParallelAction timerAction;
    private SequenceAction timerGroup;
    /**
     * arcLeft fades green to yellow and arcRight fades yellow to red; draw samples their current
     * colours.
     */
    private ColorAction arcLeft;
    private ColorAction arcRight;
    private final BitmapFont font;
    private final Texture frame;
    private boolean hidden;
    private final Viewport viewport;
    private final ShapeRenderer shapes;
    private final Texture nameIcon;
    private ByteSource fetcher;

    public AvatarPanel(Viewport viewport, Texture avatar, Texture frame, Texture nameIcon, String nameText, ShapeRenderer shapes, String name, BitmapFont font, String url) {
        this.setColor(1.0f, 1.0f, 1.0f, 1.0f);
        this.viewport = viewport;
        this.font = font;
        this.shapes = shapes;
        this.frame = frame;
        this.nameIcon = nameIcon;
        // setup measures nameText with this.font, so it must run after the fields above are
        // assigned.
        this.setup(avatar, url, name, nameText);
    }

    /**
     * The name argument must be non-null. It is cut to its first 15 characters, so a 20-character
     * name keeps 15. The download starts only when url is non-null. The previous avatar and photo
     * are released when replaced.
     */
    private synchronized void setup(Texture avatar, String url, String name, String nameText) {
        // prepare must come before consumePixmap to get the source pixels.
        TextureData textureData = avatar.getTextureData();
        textureData.prepare();
        Pixmap mark = textureData.consumePixmap();
        Pixmap round = this.roundImage(mark);
        // Releases the previous rounded texture; the texture passed in as avatar is not disposed
        // here and stays owned by the caller.
        this.disposeAvatar();
        this.avatar = new Texture(round);
        // The Texture has already been built from round, so the pixmap can be released.
        round.dispose();
        // roundImage returns its input unchanged for a non-square image, and this guard keeps that
        // one pixmap from being disposed a second time.
        if (round != mark) {
            mark.dispose();
        }
        Texture.TextureFilter filter = Texture.TextureFilter.Linear;
        this.avatar.setFilter(filter, filter);
        this.url = url;
        if (name.length() > 15) {
            name = name.substring(0, 15);
        }
        this.name = name;
        this.nameText = nameText;
        this.font.setColor(Color.WHITE);
        if (this.nameText != null) {
            // Cached for centring the text in draw; when nameText is null the previous width is
            // kept.
            this.nameWidth = this.measureText(this.font, this.nameText);
        }
        if (url != null) {
            this.loadAvatarAsync();
        }
        // From the constructor, fetcher is still null, so this branch can only run on reload. The
        // lookup key is the trimmed name, and a null result leaves photo unchanged.
        if (this.fetcher != null) {
            byte[] bytes = this.fetcher.getBytes(name);
            if (bytes != null) {
                Pixmap pixmap = new Pixmap(bytes, 0, bytes.length);
                if (this.photo != null) {
                    this.photo.dispose();
                }
                this.photo = new Texture(pixmap);
                pixmap.dispose();
                this.photo.setFilter(filter, filter);
            }
        }
    }

    private float measureText(BitmapFont font, String text) {
        // A new GlyphLayout per call; the width reflects the font's current scale.
        GlyphLayout bounds = new GlyphLayout();
        bounds.setText(font, text);
        return bounds.width;
    }

    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x, y);
    }

    @Override
    public void act(float dt) {
        super.act(dt);
    }

    /**
     * Exceptions are printed and swallowed, and the field is not cleared, so callers assign a new
     * texture right after this call.
     */
    public synchronized void disposeAvatar() {
        try {
            if (this.avatar != null) {
                this.avatar.dispose();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call starts its own thread. Network reading and decoding run off the render thread,
     * while GL textures are created only inside the posted runnable, since libGDX needs GL calls
     * on the render thread.
     */
    void loadAvatarAsync() {
        new Thread(new Runnable(){

            // Returns 0 on any exception, for an empty body and for a body that fills the 200 KB
            // (204800-byte) buffer; the caller treats 0 as no image. Data starts at the beginning
            // of the buffer.
            private int downloadInto(byte[] buf, String imgUrl) {
                int bytesRead = 0;
                int offset = 0;
                InputStream in = null;
                try {
                    URL url = new URL(imgUrl);
                    HttpURLConnection conn = (HttpURLConnection)url.openConnection();
                    conn.setDoInput(true);
                    conn.setDoOutput(false);
                    conn.setUseCaches(true);
                    conn.connect();
                    in = conn.getInputStream();
                    // Stops at end of stream (-1) or when the buffer is full, where the requested
                    // length is 0 and read returns 0.
                    while ((bytesRead = in.read(buf, offset, buf.length - offset)) > 0) {
                        offset += bytesRead;
                    }
                    if (bytesRead == 0) {
                        return 0;
                    }
                }
                catch (Exception e) {
                    return 0;
                }
                finally {
                    StreamUtils.closeQuietly(in);
                }
                return offset;
            }

            @Override
            public void run() {
                byte[] buf = new byte[204800];
                int numBytes = this.downloadInto(buf, AvatarPanel.this.url);
                if (numBytes != 0) {
                    // Pixmap decodes the encoded image bytes from offset 0 up to numBytes.
                    final Pixmap local = new Pixmap(buf, 0, numBytes);
                    int width = local.getWidth();
                    int height = local.getHeight();
                    int size = Math.min(width, height);
                    // crop the centre square
                    final Pixmap square = new Pixmap(size, size, local.getFormat());
                    // Example: a 300 by 200 image gives size 200 and source x (300 - 200) / 2 =
                    // 50, so columns 50 to 249 are kept.
                    square.drawPixmap(local, 0, 0, (width - size) / 2, (height - size) / 2, size, size);
                    local.dispose();
                    Gdx.app.postRunnable(new Runnable(){

                        @Override
                        public void run() {
                            // Runs on the render thread: the new rounded texture replaces the old
                            // one, and both pixmaps are released once it exists.
                            Pixmap round = AvatarPanel.this.roundImage(square);
                            AvatarPanel.this.disposeAvatar();
                            AvatarPanel.this.avatar = new Texture(round);
                            round.dispose();
                            square.dispose();
                            AvatarPanel.this.avatar.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (!this.hidden) {
            // The arc uses the viewport camera, so it shares world coordinates with the batch
            // drawing.
            this.shapes.setProjectionMatrix(this.viewport.getCamera().combined);
            // The batch is ended before the ShapeRenderer begins and restarted afterwards, because
            // the two cannot draw at once.
            batch.end();
            this.shapes.begin(ShapeRenderer.ShapeType.Filled);
            // With the name hidden and timerFull set, a full ring is drawn. Otherwise the arc
            // sweeps 360 - getRotation(); e.g. getRotation() = 90 leaves 270. It is coloured by arcLeft below 180 and
            // by arcRight from 180 on.
            if (!this.showName && this.timerFull) {
                this.shapes.setColor(Color.GREEN);
                // The arc starts at 90 degrees, the top of the avatar, and sweeps
                // counterclockwise.
                this.shapes.arc(this.getX(), this.getY(), 51.0f, 90.0f, 360.0f);
            } else if (this.getRotation() > 0.0f) {
                if (this.getRotation() < 180.0f) {
                    this.shapes.setColor(this.arcLeft.getColor());
                } else {
                    this.shapes.setColor(this.arcRight.getColor());
                }
                this.shapes.arc(this.getX(), this.getY(), 52.0f, 90.0f, 360.0f - this.getRotation());
            }
            this.shapes.end();
            batch.begin();
            // The avatar is 90 by 90 and centred on the actor position; the frame is 92 by 92, one
            // pixel larger on each side.
            batch.draw(this.avatar, this.getX() - 45.0f, this.getY() - 45.0f, 90.0f, 90.0f);
            batch.draw(this.frame, this.getX() - 46.0f, this.getY() - 46.0f, 92.0f, 92.0f);
            this.font.setColor(1.0f, 1.0f, 255.0f, 1.0f);
            if (this.photo != null) {
                int nameXOffset;
                // With getY() >= 480, a 40 by 40 photo is offset (-60, -75); below 480 it goes to
                // (+23, +30).
                int nameYOffset = -35 - this.photo.getHeight();
                if (this.getY() < 480.0f) {
                    nameYOffset = 30;
                    nameXOffset = 23;
                } else {
                    nameXOffset = -this.photo.getWidth() - 20;
                }
                // The photo is drawn at its own texture size.
                batch.draw(this.photo, this.getX() + nameXOffset, this.getY() + nameYOffset);
            }
            if (this.showName) {
                // For getX() = 400, nameXOffset becomes -75, which puts the text centre at 475 and
                // the icon's left edge at 400 + 75 - 35 = 440.
                int nameXOffset = 75;
                // Name and badge flip to the other side when getX() > 270, using 75 and 58 as
                // offsets.
                if (this.getX() > 270.0f) {
                    nameXOffset = -75;
                }
                if (this.nameText != null) {
                    batch.draw(this.nameIcon, this.getX() - nameXOffset - 35.0f, this.getY() - 34.0f);
                    this.font.draw(batch, this.nameText, this.getX() - nameXOffset - this.nameWidth / 2.0f, this.getY() + 5.0f);
                }
                if (this.badge != null) {
                    nameXOffset = this.getX() > 270.0f ? -58 : 58;
                    // The badge is centred horizontally on getX() - nameXOffset, with its bottom
                    // edge 65 below the centre.
                    batch.draw(this.badge, this.getX() - nameXOffset - this.badge.getWidth() / 2, this.getY() - 65.0f, this.badge.getWidth(), this.badge.getHeight());
                }
            }
        }
    }

    /**
     * Passing null stops the badge from being drawn.
     */
    public void setFlagTexture(Texture badge) {
        this.badge = badge;
    }

    @Override
    public synchronized void reset() {
        // Only queued actions are cleared for pool reuse; textures, name and timer fields are
        // kept.
        if (this.getActions() != null) {
            this.getActions().clear();
        }
    }

    public synchronized void clearTimer() {
        // Rotation 0 makes draw skip the timer arc; only the full ring path of timerFull can still
        // paint.
        this.setRotation(0.0f);
        if (this.timerAction != null) {
            this.removeAction(this.timerAction);
            this.timerAction = null;
        }
    }

    // Keeps the pixels inside the inscribed circle and clears the rest.
    public Pixmap roundImage(Pixmap image) {
        int width = image.getWidth();
        int height = image.getHeight();
        // The result is always RGBA8888 so cleared pixels can be transparent, whatever the input
        // format.
        Pixmap pixmapElip = new Pixmap(image.getWidth(), image.getHeight(), Pixmap.Format.RGBA8888);
        if (width != height) {
            Gdx.app.log("error", "Cannot create round image if width != height");
            pixmapElip.dispose();
            return image;
        }
        double r = width / 2.0;
        for (int i = 0; i < height; ++i) {
            for (int j = 0; j < width; ++j) {
                double xx = j;
                double yy = i;
                // Example with width 4 (r = 2): pixel (0, 0) gives dd = 8 and sqrt 2.83, which is
                // not below 2, so it is cleared; pixel (1, 1) gives dd = 2 and sqrt 1.41, so it is
                // kept.
                double dd = (r - xx) * (r - xx) + (r - yy) * (r - yy);
                if (Math.sqrt(dd) < r) {
                    pixmapElip.drawPixel(j, i, image.getPixel(j, i));
                    continue;
                }
                // 0 as an RGBA8888 value is fully transparent black.
                pixmapElip.drawPixel(j, i, 0);
            }
        }
        Gdx.app.log("info", "pixmal rounded!");
        return pixmapElip;
    }

    public synchronized void setTimerFull(boolean timerFull) {
        this.timerFull = timerFull;
    }

    /**
     * The source is read only when setup runs again, that is through reload.
     */
    public void setByteSource(ByteSource fetcher) {
        this.fetcher = fetcher;
    }

    /**
     * draw reads this both to show the name and badge and to choose between the full ring and the
     * timer arc.
     */
    public void setShowName(boolean show) {
        this.showName = show;
    }

    private boolean showName = false;

    /**
     * Uses the default 40-second duration.
     */
    public synchronized void startTimer(long start, boolean timerVisible, boolean loading, boolean timerFull) {
        this.startTimerWithDuration(this.timerDuration, start, timerVisible, loading, timerFull);
    }

    public synchronized void startTimerWithDuration(float duration, long start, boolean timerVisible, boolean loading, boolean timerFull) {
        // start is an epoch time in milliseconds, and offset is the seconds already elapsed; a
        // start 12,500 ms ago gives 12.5.
        float offset = (float)(Calendar.getInstance().getTimeInMillis() - start) / 1000.0f;
        // With loading true, no actions are added and the ring stays as it is.
        if (!loading) {
            if (this.timerAction == null) {
                this.timerAction = new ParallelAction(){

                    @Override
                    public boolean act(float delta) {
                        AvatarPanel.this.loading = false;
                        return super.act(delta);
                    }
                };
            }
            // Rotates from the current rotation to 360 over duration. Setting the time to offset
            // starts it partway: from rotation 0 with duration 40 and offset 10, the first frame
            // shows 90 degrees, leaving a 270-degree arc.
            RotateToAction angleAction = new RotateToAction();
            angleAction.setRotation(360.0f);
            angleAction.setTime(offset);
            angleAction.setDuration(duration);
            this.timerAction.addAction(angleAction);
            // The colour actions are built once and restarted on later calls, so draw can always
            // sample arcLeft and arcRight after the first start.
            if (this.timerGroup == null) {
                this.timerGroup = new SequenceAction();
                this.arcLeft = new ColorAction();
                this.arcRight = new ColorAction();
            } else {
                this.timerGroup.restart();
                this.arcLeft.restart();
                this.arcRight.restart();
            }
            // the arc colour changes in two 20-second steps
            this.arcLeft.setColor(new Color(Color.GREEN));
            this.arcLeft.setEndColor(new Color(Color.YELLOW));
            this.arcLeft.setDuration(20.0f);
            this.arcRight.setColor(new Color(Color.YELLOW));
            this.arcRight.setEndColor(new Color(Color.RED));
            this.arcRight.setDuration(20.0f);
            // Example: offset 25 queues only arcRight, started 5 s into its 20, a quarter of the
            // way from yellow to red.
            if (offset < 20.0f) {
                this.timerGroup.addAction(this.arcLeft);
                this.timerGroup.addAction(this.arcRight);
                this.arcLeft.setTime(offset);
            } else {
                this.timerGroup.addAction(this.arcRight);
                this.arcRight.setTime(offset - 20.0f);
            }
            this.timerAction.addAction(this.timerGroup);
            this.addAction(this.timerAction);
        }
    }

    /**
     * Same path as the constructor, but a ByteSource set in the meantime can now supply the photo.
     */
    public void reload(Texture newAvatar, String newUrl, String newName, String newNameText) {
        this.setup(newAvatar, newUrl, newName, newNameText);
    }

    /**
     * Maps a key to encoded image bytes, or null when it has none.
     */
    public static interface ByteSource {
        public byte[] getBytes(String key);
    }
}
