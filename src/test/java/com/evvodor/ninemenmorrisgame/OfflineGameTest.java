/*
 * Drives offline games from the console to the result screen. fromConsole clicks through the main
 * screen's computer button and type dialog and returns the GameActivity intent, which a
 * BoardDriver wraps. playToResult alternates searched moves until the board is decided, then
 * checks that exactly one ResultActivity starts and builds it. The tests then read that screen's
 * background colour through background, its intent extras, and the "scROBI" shared preferences
 * that hold the win, loss and score records. Everything runs on Robolectric's main looper, so the
 * tests idle it and sleep to let the CPU's delayed replies come due.
 */
package com.evvodor.ninemenmorrisgame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;

import com.evvodor.ninemenmorrisgame.R;
import com.evvodor.ninemenmorrisgame.activities.DozGameActivity;
import com.evvodor.ninemenmorrisgame.activities.GameActivity;
import com.evvodor.ninemenmorrisgame.activities.ResultActivity;
import com.evvodor.ninemenmorrisgame.common.data.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Offline games started from the console and played on GameActivity's board to the result screen. */
@RunWith(RobolectricTestRunner.class)
public class OfflineGameTest {
    /**
     * The application is used for resource strings, colours and the shared preferences that the
     * result screen writes.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** The console's computer button and SelectTypeDialog: Start with type 1 (CPU) or after choosing type 0. */
    static Intent fromConsole(boolean cpu) {
        User user = new User();
        user.setUsername("offline");
        user.setPassword("secret");
        // The new user is passed to MainScreenHelper.open with page 0, which is the same page
        // index read on the next line.
        DozGameActivity main = MainScreenHelper.open(user, 0);
        // The computer button opens the type dialog, which ShadowDialog then returns as the latest
        // dialog.
        MainScreenHelper.page(main, 0).getView().findViewById(R.id.btnSelectDotComputer).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // This step is skipped for a CPU game, so Start keeps whatever type the dialog already
        // holds.
        if (!cpu) ((ViewGroup) dialog.findViewById(R.id.mstButton)).getChildAt(0).performClick();
        dialog.findViewById(R.id.stratGame).performClick();
        // Nothing actually launches the board in the test, so the intent is taken from the main
        // activity's shadow for the caller to build.
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Plays until the board is decided (side 1 searches depth1 plies, side 2 if local depth2). A quick finger then
     * moves a piece of the side to move to an empty cell, and a CPU reply gets its time: the board stays as decided
     * and one result screen starts.
     */
    static ResultActivity playToResult(BoardDriver board, boolean cpu, int depth1, int depth2) throws InterruptedException {
        // The 300-turn cap stops a game that never decides from looping forever; the loop ends as
        // soon as decided() reports a finished board.
        for (int turn = 0; turn < 300 && !board.decided(); turn++) {
            // Against the CPU this waits up to 15 s until it is the player's turn again or the
            // game is over; in a two-player game the condition is true at once.
            assertTrue("no answer", BoardDriver.waitFor(() -> !cpu || board.myTurn() || board.decided(), 15000));
            // The side to move picks the search: side 1 with depth1 on the first player's turn,
            // side 2 with depth2 otherwise.
            boolean mine = board.screen.isMyTurn();
            // When play makes no move it returns false, and the looper idles 600 ms before the
            // next try.
            if (!board.decided() && !board.play(mine ? 1 : 2, mine ? depth1 : depth2)) BoardDriver.idle(600);
        }
        // This is a snapshot of the decided board, compared again after the touches below to show
        // that nothing moved.
        int[] decided = board.cells();
        // The two scans that follow set own to the first cell holding the mover's piece and empty
        // to the first cell holding 0.
        int side = board.screen.isMyTurn() ? 1 : 2, own = 0, empty = 0;
        while (decided[own] != side) own++;
        while (decided[empty] != 0) empty++;
        // A piece-then-empty-cell touch is a move that a live game would take, so it tests that
        // the finished board ignores input.
        board.touchCell(own);
        board.touchCell(empty);
        Thread.sleep(600); // a CPU reply comes 400 ms after the turn change
        // Idling runs whatever the sleep let come due, such as a CPU reply that must not change
        // the board.
        BoardDriver.idle(1000);
        assertArrayEquals(decided, board.cells());
        // The first started activity must be ResultActivity and a second poll must be null, so the
        // game's end starts the result screen exactly once.
        Intent result = shadowOf(board.activity).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        assertNull("one result screen", shadowOf(board.activity).getNextStartedActivity());
        assertTrue(board.activity.isFinishing());
        // The result intent is built into a real ResultActivity with setup(), so callers can read
        // its views and extras.
        return Robolectric.buildActivity(ResultActivity.class, result).setup().get();
    }

    static int background(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The first child of the content view is assumed to have a ColorDrawable background; its
        // colour is compared with R.color.won or R.color.lost.
        return ((ColorDrawable) content.getChildAt(0).getBackground()).getColor();
    }

    @Test
    public void cpuGameIsAnsweredToTheEndAndRematchStartsItAgain() throws Exception {
        BoardDriver board = new BoardDriver(fromConsole(true));
        board.touchCell(0);
        // Touching cell 0 places the player's first piece, so the cell reads 1.
        assertEquals(1, board.cells()[0]);
        Thread.sleep(600);
        // count(enemyPieces, -1) counts CPU pieces still marked -1; 9 means none has been placed
        // yet, even though the reply delay has already passed.
        assertEquals("the CPU's reply waits for the board's own thread", 9, BoardDriver.count(board.screen.enemyPieces, -1));
        assertTrue(BoardDriver.waitFor(board::myTurn, 10000));
        assertEquals("the CPU placed one piece", 1, 9 - BoardDriver.count(board.screen.enemyPieces, -1));

        // The player searches 2 plies. The CPU depth of 0 goes unused, because after each wait it
        // is the player's turn unless the game has ended.
        ResultActivity result = playToResult(board, true, 2, 0);
        // Enemy pieces marked -2 are the ones removed by the player's mills; this count must
        // appear as meScore and as RSCOREYOU.
        int taken = BoardDriver.count(board.screen.enemyPieces, -2);
        assertTrue("a mill of mine removed a CPU piece", taken > 0);
        // Seven or more of the player's nine pieces marked -2 leaves fewer than three on the
        // board.
        assertTrue("I was left below three", BoardDriver.count(board.screen.myPieces, -2) >= 7);
        assertEquals(app.getColor(R.color.lost), background(result));
        Intent shown = result.getIntent();
        assertEquals(app.getString(R.string.me), shown.getStringExtra("meName"));
        assertEquals(app.getString(R.string.robot), shown.getStringExtra("otherName"));
        assertEquals(taken, shown.getIntExtra("meScore", -1));
        // The winner's score is 9 and the loser's is the number of pieces it took, both in the
        // intent and in the stored records.
        assertEquals(9, shown.getIntExtra("otherScore", -1));
        SharedPreferences records = app.getSharedPreferences("scROBI", Context.MODE_PRIVATE);
        // Robolectric gives each test fresh preferences, so 0 wins and 1 loss are the totals of
        // this one game.
        assertEquals(0, records.getInt("RWin", -1));
        assertEquals(1, records.getInt("RLOST", -1));
        assertEquals(taken, records.getInt("RSCOREYOU", -1));
        assertEquals(9, records.getInt("RSCOREROBOT", -1));

        // Rematch must start GameActivity again offline with cpu true, so the same mode is
        // replayed.
        result.findViewById(R.id.btnRematch).performClick();
        Intent again = shadowOf(result).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), again.getComponent().getClassName());
        assertFalse(again.getBooleanExtra("online", true));
        assertTrue(again.getBooleanExtra("cpu", false));
    }

    /** Two opening placements (10, 8), then a depth-2 search, block the CPU in. */
    @Test
    public void aWinAgainstTheCpuIsCountedOnce() throws Exception {
        BoardDriver board = new BoardDriver(fromConsole(true));
        for (int cell : new int[]{10, 8}) {
            // After each opening placement the test waits for the CPU's answer before the next
            // one, so both placements land on empty cells.
            board.touchCell(cell);
            assertTrue(BoardDriver.waitFor(board::myTurn, 10000));
        }
        ResultActivity result = playToResult(board, true, 2, 0);
        assertEquals(app.getColor(R.color.won), background(result));
        SharedPreferences records = app.getSharedPreferences("scROBI", Context.MODE_PRIVATE);
        // One win and no loss show that the result screen recorded the game once.
        assertEquals(1, records.getInt("RWin", -1));
        assertEquals(0, records.getInt("RLOST", -1));
    }

    @Test
    public void twoPlayersTakeTurnsToTheEnd() throws Exception {
        BoardDriver board = new BoardDriver(fromConsole(false));
        // Idling 1200 ms lets the rack animation run before the ninth piece's y position is
        // checked.
        BoardDriver.idle(1200);
        assertEquals("the last piece is still waiting its turn to enter the rack", 1010f, board.screen.myPieces.get(8).getY(), 0f);
        // bottomPanel is private to the screen, so it and its name field are read by reflection.
        Object bottom = ReflectionHelpers.getField(board.screen, "bottomPanel");
        assertEquals("the first player sits at the bottom", app.getString(R.string.opp1), ReflectionHelpers.getField(bottom, "name"));

        // Player one searches 3 plies and player two searches 2; the won colour and meName opp1
        // show that player one wins.
        ResultActivity result = playToResult(board, false, 3, 2);
        assertEquals(app.getColor(R.color.won), background(result));
        Intent shown = result.getIntent();
        assertEquals(app.getString(R.string.opp1), shown.getStringExtra("meName"));
        assertEquals(9, shown.getIntExtra("meScore", -1));
        // The winner scores 9, and otherScore is the number of player one's pieces marked -2.
        assertEquals(BoardDriver.count(board.screen.myPieces, -2), shown.getIntExtra("otherScore", -1));
        // A two-player win also increments RWin.
        assertEquals(1, app.getSharedPreferences("scROBI", Context.MODE_PRIVATE).getInt("RWin", -1));
    }

    @Test
    public void backAsksBeforeLeavingTheGame() {
        // The board is built from a bare offline intent, so no console is needed.
        BoardDriver board = new BoardDriver(new Intent(app, GameActivity.class).putExtra("online", false));
        // Back shows the sureExitD confirm: cancel keeps the activity open, and OK finishes it.
        board.activity.onBackPressed();
        assertEquals(app.getString(R.string.sureExitD), MainScreenHelper.alertText());
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonCancle).performClick();
        assertFalse(board.activity.isFinishing());
        board.activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOk).performClick();
        assertTrue(board.activity.isFinishing());
    }
}
