/*
 * Drives GameActivity's board the way a finger would, so tests exercise GameScreen's own touch
 * handling. The constructor builds the activity, takes its GameScreen and board View, and waits
 * until the board reports it is loaded; it must run before any touch because it also pauses the
 * choreographer. touchCell turns a cell index into view pixels. cells() reads the pieces back into
 * a 24-slot array, which play() loads into an app.ai search and then touches in from, to, capture
 * order. idle and waitFor are the only ways time moves for the main looper.
 */
package com.evvodor.ninemenmorrisgame;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.evvodor.ninemenmorrisgame.R;
import com.evvodor.ninemenmorrisgame.activities.GameActivity;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import app.ai.AiEngine;
import app.ai.Move;
import app.ai.MoveFinder;
import app.ai.Position;
import app.board.GameScreen;
import app.board.Piece;
import app.board.SelectorRing;

/**
 * Plays GameActivity's board as a person would: touches on the board's View at a cell's place in
 * the 540x960 board, reading the pieces back from GameScreen. Moves are picked with app.ai.
 */
final class BoardDriver {
    final GameActivity activity;
    final GameScreen screen;
    private final View view;

    BoardDriver(Intent intent) {
        // The waiting screen's progress drawable animates forever; an unpaused choreographer moves
        // the clock on each frame it asks for, so idling would never end.
        ShadowChoreographer.setPaused(true);
        activity = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
        // GameScreen is read from the activity's private field "nineMenMorris", so renaming that
        // field breaks every board test.
        screen = ReflectionHelpers.getField(activity, "nineMenMorris");
        // The board is the first child of frameMain, and every touch goes to this View.
        view = ((ViewGroup) activity.findViewById(R.id.frameMain)).getChildAt(0);
        // The wait is bounded by real time (10 s), because the "loaded" flag may be set off the
        // main looper.
        assertTrue("board never loaded", waitFor(() -> ReflectionHelpers.getField(screen, "loaded"), 10000));
        // Another 100 ms of looper time lets work posted around loading run before the first
        // touch.
        idle(100);
    }

    /**
     * Advances the paused main looper's clock by ms and runs every task that falls due in that
     * span.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Idles the main looper while a board timer thread may still be working, up to ms of real time. */
    static boolean waitFor(BooleanSupplier done, long ms) {
        // The bound is wall-clock time, not looper time. Each pass moves the looper 20 ms and then
        // sleeps 10 ms, and the condition is first checked only after an idle. With ms = 3000 the
        // loop stops after about 3 s of real time, whatever the looper has covered.
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
            idle(20);
            if (done.getAsBoolean()) return true;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt is rethrown unchecked, so it fails the test rather than ending the
                // wait quietly.
                throw new RuntimeException(e);
            }
        }
        return false;
    }

    boolean myTurn() {
        return screen.isMyTurn();
    }

    boolean decided() {
        // The private "finished" field is unboxed to boolean here; a null would throw.
        return ReflectionHelpers.getField(screen, "finished");
    }

    boolean resultShown() {
        // Only peeks, so the started Intent stays queued for a later getNextStartedActivity, as in
        // BoardRulesTest.assertWon.
        return shadowOf(activity).peekNextStartedActivity() != null;
    }

    /** A tap on cell's ring, held for a few frames as a finger is. */
    void touchCell(int cell) {
        // The 540x960 board is fitted inside the view at one scale and centred. A 1080x1920 view
        // gives scale 2 with no margins; a 1080x1080 view gives scale 1.125 and a left margin of
        // (1080 - 607.5) / 2 = 236.25.
        float scale = Math.min(view.getWidth() / 540f, view.getHeight() / 960f);
        float x = (view.getWidth() - 540 * scale) / 2 + SelectorRing.xForIndex(cell) * scale;
        // yForIndex counts up from the board's bottom edge, so it is subtracted from the view's
        // bottom minus the vertical margin.
        float y = view.getHeight() - (view.getHeight() - 960 * scale) / 2 - SelectorRing.yForIndex(cell) * scale;
        long now = SystemClock.uptimeMillis();
        // Down and up land on the same point 50 ms apart, with the looper idled in between, so the
        // view sees a held touch with matching event times.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        idle(50);
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(50);
    }

    /** 0 empty, 1 the bottom player's piece (Piece.ME), 2 the top player's. */
    int[] cells() {
        // Only slots 0..23 are written. Negative slots are skipped: play counts -1 as in hand, and
        // the rules test counts -2 as removed.
        int[] cells = new int[24];
        for (Piece p : screen.myPieces) if (p.getSlot() >= 0) cells[p.getSlot()] = 1;
        // Top pieces are written last, so a shared slot would read as 2.
        for (Piece p : screen.enemyPieces) if (p.getSlot() >= 0) cells[p.getSlot()] = 2;
        return cells;
    }

    static int count(List<Piece> pieces, int slot) {
        int n = 0;
        for (Piece p : pieces) if (p.getSlot() == slot) n++;
        return n;
    }

    /** Picks side's move by a search of the given depth and touches it in; false when there is none. */
    boolean play(int side, int depth) {
        Position position = new Position();
        int[] cells = cells();
        // The Position receives 0, 1 or 2 for each cell, exactly as cells() reports.
        for (int i = 0; i < 24; i++) position.setCell((byte) i, (byte) cells[i]);
        AiEngine engine = new AiEngine();
        // The phase argument is always 1 here. The in-hand counts are pieces at slot -1: bottom
        // first, then top.
        engine.load(position, (byte) side, (byte) 1, (byte) count(screen.myPieces, -1), (byte) count(screen.enemyPieces, -1));
        Move move = new MoveFinder().findBestMove(engine, (byte) depth, false);
        // A move with a negative to means the side has no move, as CpuMoveTest shows for blocked
        // and beaten sides.
        if (move.to < 0) return false;
        // A slide or fly touches its source first to select it. A placement has from -1 and skips
        // this touch. A capture is touched last, after the mill has closed.
        if (move.from >= 0) touchCell(move.from);
        touchCell(move.to);
        if (move.capture >= 0) touchCell(move.capture);
        return true;
    }
}
