/*
 * Stores a target point together with the point and time a slide started, plus the time a fade
 * started. draw derives the current position and opacity from the clock on each frame, so no
 * per-frame updates are needed. The mutating methods and the read in draw lock the piece, so a
 * move made on one thread never shows half-applied on the render thread.
 */
package com.evvodor.ninemenmorrisgame.common.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * One man on a canvas board, painted as a filled circle at its point. A move may slide over
 * MOVE_MS; a removal fades out over REMOVE_MS and then reports on the main looper. Pieces listed in
 * CanvasView9.pendingPieces (the pieces of the last mill) get a highlight ring.
 */
public class Piece {
    /**
     * Any owner other than USER gets the light fill.
     */
    public static final int USER = 1;
    public static final int ROBOT = 2;
    /**
     * The views name the one "being removed" state in three ways.
     */
    public static final int STATE_REMOVING = 1;
    public static final int MARKED = STATE_REMOVING;
    public static final int IDLE = STATE_REMOVING;

    private static final long MOVE_MS = 300;
    private static final long REMOVE_MS = 400;

    private final int owner;
    private final int radius;
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float ringWidth;
    private int state;
    private float x, y, fromX, fromY;
    private long moveStart, removeStart;
    private PieceRemovedListener removedListener;

    public Piece(Context context, int owner, int radius, int viewWidth, int viewHeight) {
        this.owner = owner;
        this.radius = radius;
        fillPaint.setColor(owner == USER ? Color.parseColor("#323230") : Color.parseColor("#f7f7f2"));
        ringPaint.setStyle(Paint.Style.STROKE);
        // The ring width is 2 dp, converted to pixels through CanvasView9.dpToPx.
        ringWidth = CanvasView9.dpToPx(2f, context);
    }

    public int getOwner() {
        return owner;
    }

    public synchronized void setPosition(CanvasView9.Point point) {
        x = point.getX();
        y = point.getY();
        // A zero moveStart makes progress return 1, so the piece is drawn at the target at once.
        moveStart = 0;
    }

    public void setPoint(CanvasView9.Point point) {
        setPosition(point);
    }

    /**
     * With animate the piece slides from where it is drawn now; otherwise it jumps.
     */
    public synchronized void moveTo(CanvasView9.Point point, boolean animate) {
        long now = SystemClock.uptimeMillis();
        // Read before setPosition clears moveStart, so an interrupted slide starts again from
        // where the piece was on screen.
        fromX = currentX(now);
        fromY = currentY(now);
        setPosition(point);
        if (animate) {
            moveStart = now;
        }
    }

    public synchronized void setState(int state) {
        this.state = state;
    }

    public synchronized void setRemovedListener(PieceRemovedListener removedListener) {
        this.removedListener = removedListener;
    }

    /**
     * Starts the fade-out. The listener runs on the main looper once it ends, never inside this
     * call.
     */
    public synchronized void startRemoval() {
        state = STATE_REMOVING;
        removeStart = SystemClock.uptimeMillis();
        // Each call posts its own delayed callback, so calling it twice reports twice.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                PieceRemovedListener listener;
                // The listener is read when the timer fires, so a listener set after startRemoval
                // is still used.
                synchronized (Piece.this) {
                    listener = removedListener;
                }
                if (listener != null) {
                    listener.onRemoved();
                }
            }
        }, REMOVE_MS);
    }

    private float progress(long now) {
        // For example, 150 ms into a slide gives 0.5, and a piece going from x 0 to x 100 is drawn
        // at x 50.
        return moveStart == 0 ? 1f : Math.min(1f, (now - moveStart) / (float) MOVE_MS);
    }

    private float currentX(long now) {
        return fromX + (x - fromX) * progress(now);
    }

    private float currentY(long now) {
        return fromY + (y - fromY) * progress(now);
    }

    public void draw(Canvas canvas) {
        boolean pending;
        // The shared list is locked and released before the piece's own lock is taken, so the two
        // locks are never held together.
        synchronized (CanvasView9.pendingPieces) {
            pending = CanvasView9.pendingPieces.contains(this);
        }
        float cx, cy, alpha;
        synchronized (this) {
            long now = SystemClock.uptimeMillis();
            cx = currentX(now);
            cy = currentY(now);
            // The fade runs from removeStart, which only startRemoval sets. For example, 200 ms
            // into removal gives alpha 0.5, which is drawn as 128 of 255.
            alpha = state == STATE_REMOVING ? Math.max(0f, 1f - (now - removeStart) / (float) REMOVE_MS) : 1f;
        }
        fillPaint.setAlpha(Math.round(255 * alpha));
        canvas.drawCircle(cx, cy, radius, fillPaint);
        // A pending piece gets a red ring of double width.
        ringPaint.setColor(pending ? Color.parseColor("#e53935") : Color.parseColor("#323230"));
        ringPaint.setStrokeWidth(pending ? ringWidth * 2 : ringWidth);
        ringPaint.setAlpha(Math.round(255 * alpha));
        canvas.drawCircle(cx, cy, radius, ringPaint);
    }

    public interface PieceRemovedListener {
        void onRemoved();
    }
}
