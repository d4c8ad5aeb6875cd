/*
 * Robolectric tests of FatherGameActivity's local game against the CanvasView9 robot. robotGame
 * builds the activity and draws the board once so its points exist. position then places pieces
 * directly and sets the phase. touch turns a point index into a MotionEvent at that point's
 * coordinates. userTurn chooses the user's action from private board fields read by reflection.
 * Outcomes are read from the ResultActivity intent and the scROBI preferences.
 */
package com.evvodor.ninemenmorrisgame.common.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.evvodor.ninemenmorrisgame.R;
import com.evvodor.ninemenmorrisgame.activities.FatherGameActivity;
import com.evvodor.ninemenmorrisgame.activities.ResultActivity;
import com.evvodor.ninemenmorrisgame.common.data.User;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import app.account.AccountUtils;

/** The local game against CanvasView9's robot, and the rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class RobotGameTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The fixed seed makes the user's random choices repeat from run to run.
     */
    private final Random random = new Random(3);
    private CanvasView9 board;

    @Before
    public void storeUser() {
        User user = new User();
        user.setUsername("robotfan");
        user.setPassword("pw");
        AccountUtils.saveUser(context, user);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Draws the view onto a bitmap: a SurfaceView gets no canvas here, and its first drawing lays out the board's points. */
    public static void draw(View view) {
        // The view must already be laid out, because createBitmap rejects a zero width or height.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** A finger on a board's point. */
    public static void touch(BaseCanvasView board, int action, int point) {
        // Valid indices run from 0 to 23 and index the board's private points array.
        CanvasView9.Point p = ((CanvasView9.Point[]) ReflectionHelpers.getField(board, "points"))[point];
        long t = SystemClock.uptimeMillis();
        // Down and up times are equal and the meta state is 0. The event enters through
        // dispatchTouchEvent, as a real finger's would.
        board.dispatchTouchEvent(MotionEvent.obtain(t, t, action, p.getX(), p.getY(), 0));
    }

    /** The robot game as FatherGameActivity hosts it. */
    private FatherGameActivity robotGame(Intent intent) {
        FatherGameActivity game = Robolectric.buildActivity(FatherGameActivity.class, intent).setup().get();
        // The board is the first child of surfaceviewFrame.
        board = (CanvasView9) ((ViewGroup) game.findViewById(R.id.surfaceviewFrame)).getChildAt(0);
        draw(board);
        return game;
    }

    /** A robot game past placing, with these pieces on the board and the user in the given phase. */
    private FatherGameActivity position(CanvasView9.TurnState state, int[] user, int... robot) {
        FatherGameActivity game = robotGame(new Intent(context, FatherGameActivity.class).putExtra("type", 2).putExtra("gameType", 1));
        for (int p : user) board.createPiece(p, Piece.USER);
        for (int p : robot) board.createPiece(p, Piece.ROBOT);
        // Counting both sides as having 9 pieces placed puts the board past placing, however few
        // pieces stand on it.
        board.myPieceCount = board.robotPieceCount = 9;
        // state decides what the next touch means: in TOUCH it places, in HIDE it takes a robot
        // piece, and otherwise it moves.
        board.state = state;
        return game;
    }

    private Map<Integer, Piece> pieces() {
        return ReflectionHelpers.getField(board, "pieces");
    }

    private boolean myTurn() {
        return ReflectionHelpers.getField(board, "myTurn");
    }

    private boolean owns(int point, int owner) {
        Piece p = pieces().get(point);
        return p != null && p.getOwner() == owner;
    }

    /** A candidate that completes a user line (without the piece leaving), or -1. */
    private int millPoint(List<Integer> candidates, int leaving) {
        // A line counts when it contains to, does not contain leaving and every other point is the
        // user's. For example, with user pieces on a and b, the line {a, b, to} returns to.
        // Excluding leaving stops a moving piece from completing a line it vacates.
        for (int to : candidates)
            for (List<Integer> line : board.millLines.values())
                if (line.contains(to) && !line.contains(leaving)
                        && line.stream().filter(q -> q != to).allMatch(q -> owns(q, Piece.USER))) return to;
        return -1;
    }

    /** One user turn by touch: complete a mill where it can, otherwise a random legal action. */
    private void userTurn() {
        List<Integer> empty = new ArrayList<>();
        // The board has points 0 to 23, and an empty point is one missing from pieces.
        for (int i = 0; i < 24; i++) if (!pieces().containsKey(i)) empty.add(i);
        if (board.state == CanvasView9.TurnState.TOUCH) {
            int to = millPoint(empty, -1);
            // When placing, an empty point that completes a mill wins over a random one.
            touch(board, MotionEvent.ACTION_DOWN, to != -1 ? to : empty.get(random.nextInt(empty.size())));
        } else if (board.state == CanvasView9.TurnState.HIDE) {
            // Touches every point in order and leaves to the board which touch removes a piece.
            for (int i = 0; i < 24; i++) touch(board, MotionEvent.ACTION_DOWN, i);
        } else {
            List<Integer> mine = new ArrayList<>();
            for (int i : pieces().keySet()) if (owns(i, Piece.USER)) mine.add(i);
            Collections.shuffle(mine, random);
            int from = -1, to = -1;
            for (int f : mine) {
                List<Integer> reach = new ArrayList<>(empty);
                // With more than three pieces a piece moves only to a neighbouring empty point;
                // with three it may fly to any empty point.
                if (mine.size() > 3) reach.retainAll(board.neighbors.get(f));
                int m = millPoint(reach, f);
                // Keeps the first piece that has a move, replaces it with one that can complete a
                // mill, and stops at that one.
                if (!reach.isEmpty() && (from == -1 || m != -1)) {
                    from = f;
                    to = m != -1 ? m : reach.get(random.nextInt(reach.size()));
                }
                if (m != -1) break;
            }
            // A move is a down on the source point followed by an up on the target point.
            touch(board, MotionEvent.ACTION_DOWN, from);
            touch(board, MotionEvent.ACTION_UP, to);
        }
    }

    @Test
    public void aRematchAgainstTheRobotPlaysToTheResultAndAddsToTheTotals() {
        Bundle gameInfo = new Bundle();
        gameInfo.putBoolean("old", true);
        // The result screen is built as it would be after an online game against "robot", and its
        // rematch is expected to start the local robot game.
        ResultActivity online = Robolectric.buildActivity(ResultActivity.class, new Intent(context, ResultActivity.class)
                .putExtra("isdot", true).putExtra("otherUserName", "robot").putExtra("gameInfo", gameInfo)).setup().get();
        online.findViewById(R.id.btnRematch).performClick();
        FatherGameActivity game = robotGame(shadowOf(online).getNextStartedActivity());
        // Runs up to 3000 steps of 500 ms virtual time each. The user plays only on its own turn
        // with a known state, and the idle gives the robot time to answer.
        for (int i = 0; i < 3000 && !game.isFinishing(); i++) {
            if (myTurn() && board.state != CanvasView9.TurnState.Unknowen) userTurn();
            idle(500);
        }
        Intent result = shadowOf(game).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        int me = result.getIntExtra("meScore", -1), robot = result.getIntExtra("otherScore", -1);
        // The game ends when one side reaches a score of 9.
        assertEquals(9, Math.max(me, robot));
        SharedPreferences totals = context.getSharedPreferences("scROBI", 0);
        // The totals record this single game: one win or one loss, plus both scores.
        assertEquals(me > robot ? 1 : 0, totals.getInt("RWin", 0));
        assertEquals(me > robot ? 0 : 1, totals.getInt("RLOST", 0));
        assertEquals(me, totals.getInt("RSCOREYOU", 0));
        assertEquals(robot, totals.getInt("RSCOREROBOT", 0));

        ResultActivity end = Robolectric.buildActivity(ResultActivity.class, result).setup().get();
        end.findViewById(R.id.btnRematch).performClick();
        Intent again = shadowOf(end).getNextStartedActivity();
        assertEquals(FatherGameActivity.class.getName(), again.getComponent().getClassName());
        // A rematch from the result starts the robot game again, with type 2.
        assertEquals(2, again.getIntExtra("type", 1));
    }

    @Test
    public void aTurnedScreenKeepsOneGame() {
        ActivityController<FatherGameActivity> game = Robolectric.buildActivity(FatherGameActivity.class,
                new Intent(context, FatherGameActivity.class).putExtra("type", 2).putExtra("gameType", 1)).setup();
        // recreate rebuilds the activity as a rotation does. A single fragment afterwards shows
        // the game was not added a second time.
        game.recreate();
        assertEquals(1, game.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void aRobotPieceInAMillIsTakenOnlyWhenNoOtherIsFree() {
        // Robot pieces 0, 1 and 2 are the mill here, and 12 is free. Touching 1 is refused and the
        // user keeps the turn. Touching 12 takes it and passes the turn, so the later touch on 0
        // takes nothing.
        position(CanvasView9.TurnState.HIDE, new int[]{3, 4, 5, 9}, 0, 1, 2, 12);
        touch(board, MotionEvent.ACTION_DOWN, 1);
        idle(500);
        assertTrue(owns(1, Piece.ROBOT));
        assertTrue(myTurn());
        touch(board, MotionEvent.ACTION_DOWN, 12);
        touch(board, MotionEvent.ACTION_DOWN, 0);
        idle(500);
        assertFalse(pieces().containsKey(12));
        assertTrue(owns(0, Piece.ROBOT));
        assertFalse(myTurn());

        // With 21, 22 and 23 also forming a mill, every robot piece is in one, so a mill piece may
        // be taken.
        position(CanvasView9.TurnState.HIDE, new int[]{3, 4, 5, 9}, 0, 1, 2, 21, 22, 23);
        touch(board, MotionEvent.ACTION_DOWN, 22);
        idle(500);
        assertFalse(pieces().containsKey(22));
    }

    @Test
    public void aSideDownToThreeIsNotBlockedAndFlies() {
        // The robot has three pieces. After the user moves 16 to 15 and 2.5 s pass, the game is
        // still running and exactly one robot piece stands off 0, 2 and 21, so the robot moved.
        FatherGameActivity game = position(CanvasView9.TurnState.MOVE, new int[]{1, 9, 14, 22, 16}, 0, 2, 21);
        touch(board, MotionEvent.ACTION_DOWN, 16);
        touch(board, MotionEvent.ACTION_UP, 15);
        idle(2500);
        assertFalse(game.isFinishing());
        assertTrue(myTurn());
        List<Integer> robot = new ArrayList<>();
        for (int i : pieces().keySet()) if (owns(i, Piece.ROBOT)) robot.add(i);
        robot.removeAll(List.of(0, 2, 21));
        assertEquals(1, robot.size());
    }

    @Test
    public void takingTheRobotDownToTwoEndsTheGameAtOnce() {
        // The robot has three pieces, so taking 12 leaves two. The game then ends with meScore 9
        // and one win in RWin.
        FatherGameActivity game = position(CanvasView9.TurnState.HIDE, new int[]{0, 1, 2, 3, 4}, 8, 12, 20);
        touch(board, MotionEvent.ACTION_DOWN, 12);
        idle(500);
        assertTrue(game.isFinishing());
        Intent result = shadowOf(game).getNextStartedActivity();
        assertEquals(9, result.getIntExtra("meScore", -1));
        assertEquals(1, context.getSharedPreferences("scROBI", 0).getInt("RWin", 0));
    }
}
