package com.evvodor.ninemenmorrisgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
    private final Context app = RuntimeEnvironment.getApplication();

    /** The console's computer button and SelectTypeDialog: Start with type 1 (CPU) or after choosing type 0. */
    static Intent fromConsole(boolean cpu) {
        User user = new User();
        user.setUsername("offline");
        user.setPassword("secret");
        DozGameActivity main = MainScreenHelper.open(user, 0);
        MainScreenHelper.page(main, 0).getView().findViewById(R.id.btnSelectDotComputer).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (!cpu) ((ViewGroup) dialog.findViewById(R.id.mstButton)).getChildAt(0).performClick();
        dialog.findViewById(R.id.stratGame).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /** Plays until the result screen is started; side 1 searches depth1 plies, side 2 (if local) depth2. */
    static ResultActivity playToResult(BoardDriver board, boolean cpu, int depth1, int depth2) {
        for (int turn = 0; turn < 300 && !board.resultShown(); turn++) {
            assertTrue("no answer", BoardDriver.waitFor(() -> !cpu || board.myTurn() || board.resultShown(), 15000));
            boolean mine = board.screen.isMyTurn();
            if (!board.resultShown() && !board.play(mine ? 1 : 2, mine ? depth1 : depth2)) BoardDriver.idle(600);
        }
        Intent result = shadowOf(board.activity).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(board.activity.isFinishing());
        return Robolectric.buildActivity(ResultActivity.class, result).setup().get();
    }

    static int background(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return ((ColorDrawable) content.getChildAt(0).getBackground()).getColor();
    }

    @Test
    public void cpuGameIsAnsweredToTheEndAndRematchStartsItAgain() {
        BoardDriver board = new BoardDriver(fromConsole(true));
        board.touchCell(0);
        assertEquals(1, board.cells()[0]);
        assertTrue(BoardDriver.waitFor(board::myTurn, 10000));
        assertEquals("the CPU placed one piece", 1, 9 - BoardDriver.count(board.screen.enemyPieces, -1));

        ResultActivity result = playToResult(board, true, 2, 0);
        int taken = BoardDriver.count(board.screen.enemyPieces, -2);
        assertTrue("a mill of mine removed a CPU piece", taken > 0);
        assertTrue("I was left below three", BoardDriver.count(board.screen.myPieces, -2) >= 7);
        assertEquals(app.getColor(R.color.lost), background(result));
        Intent shown = result.getIntent();
        assertEquals(app.getString(R.string.me), shown.getStringExtra("meName"));
        assertEquals(app.getString(R.string.robot), shown.getStringExtra("otherName"));
        assertEquals(taken, shown.getIntExtra("meScore", -1));
        assertEquals(9, shown.getIntExtra("otherScore", -1));
        SharedPreferences records = app.getSharedPreferences("scROBI", Context.MODE_PRIVATE);
        assertEquals(0, records.getInt("RWin", -1));
        assertEquals(1, records.getInt("RLOST", -1));
        assertEquals(taken, records.getInt("RSCOREYOU", -1));
        assertEquals(9, records.getInt("RSCOREROBOT", -1));

        result.findViewById(R.id.btnRematch).performClick();
        Intent again = shadowOf(result).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), again.getComponent().getClassName());
        assertFalse(again.getBooleanExtra("online", true));
        assertTrue(again.getBooleanExtra("cpu", false));
    }

    @Test
    public void twoPlayersTakeTurnsToTheEnd() {
        BoardDriver board = new BoardDriver(fromConsole(false));
        Object bottom = ReflectionHelpers.getField(board.screen, "bottomPanel");
        assertEquals("the first player sits at the bottom", app.getString(R.string.opp1), ReflectionHelpers.getField(bottom, "name"));

        ResultActivity result = playToResult(board, false, 3, 2);
        assertEquals(app.getColor(R.color.won), background(result));
        Intent shown = result.getIntent();
        assertEquals(app.getString(R.string.opp1), shown.getStringExtra("meName"));
        assertEquals(9, shown.getIntExtra("meScore", -1));
        assertEquals(BoardDriver.count(board.screen.myPieces, -2), shown.getIntExtra("otherScore", -1));
        assertEquals(1, app.getSharedPreferences("scROBI", Context.MODE_PRIVATE).getInt("RWin", -1));
    }

    @Test
    public void backAsksBeforeLeavingTheGame() {
        BoardDriver board = new BoardDriver(new Intent(app, GameActivity.class).putExtra("online", false));
        board.activity.onBackPressed();
        assertEquals(app.getString(R.string.sureExitD), MainScreenHelper.alertText());
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonCancle).performClick();
        assertFalse(board.activity.isFinishing());
        board.activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOk).performClick();
        assertTrue(board.activity.isFinishing());
    }
}
