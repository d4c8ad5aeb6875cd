/*
 * Checks nine men's morris rules on a two-player offline GameActivity by restoring chosen
 * positions into GameScreen and then touching cells through BoardDriver. position() writes a
 * 24-character board string and restores it with the bottom player to move. Each test then asserts
 * cell contents and whose turn it is, and for a win it checks the result Intent and the stored
 * robot win count. An account is saved before the activity is built in @Before.
 */
package com.evvodor.ninemenmorrisgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.evvodor.ninemenmorrisgame.activities.GameActivity;
import com.evvodor.ninemenmorrisgame.common.data.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.account.AccountUtils;

/**
 * GameScreen's rules on a two-player board in GameActivity: positions are set with restoreGame
 * (as a reconnect does), then played by touches on the board.
 */
@RunWith(RobolectricTestRunner.class)
public class BoardRulesTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private BoardDriver board;

    @Before
    public void twoPlayerBoard() {
        User user = new User();
        user.setUsername("rules");
        user.setPassword("secret");
        AccountUtils.saveUser(app, user);
        // The extras online=false and cpu=false select the board with two local players and no CPU
        // side.
        board = new BoardDriver(new Intent(app, GameActivity.class).putExtra("online", false).putExtra("cpu", false));
    }

    /** Bottom player's cells, top player's cells, how many each has put into play; bottom to move. */
    private void position(int[] bottom, int[] top, int bottomPlayed, int topPlayed) {
        // There is one 'o' for each of the 24 cells. Bottom cells become 'f' and top cells 's',
        // and the top is written last, so it wins on overlap.
        char[] places = "oooooooooooooooooooooooo".toCharArray();
        for (int c : bottom) places[c] = 'f';
        for (int c : top) places[c] = 's';
        BoardDriver.idle(2000); // running entrance/homecoming moves end first, so pieces stay put
        // 'f' and true hand the move to the bottom player, and the two counts set how many pieces
        // each side has already played.
        board.screen.restoreGame(new String(places), 'f', true, bottomPlayed, topPlayed, null, 0);
        // Lets the restored position settle before the first touch.
        BoardDriver.idle(100);
    }

    @Test
    public void aMillRemovesOnlyAPieceOutsideMillsUnlessAllAreInMills() {
        // Top's 3-4-5 is a mill and 9 stands alone. Bottom placing at 2 closes 0-1-2, so touching
        // 4 is ignored and the turn stays with bottom. Touching 9 removes that piece, and its slot
        // becomes -2.
        position(new int[]{0, 1}, new int[]{3, 4, 5, 9}, 2, 4);
        board.touchCell(2);
        board.touchCell(4);
        assertEquals("a piece in a mill is protected", 2, board.cells()[4]);
        assertTrue(board.screen.isMyTurn());
        board.touchCell(9);
        assertEquals(0, board.cells()[9]);
        assertEquals(1, BoardDriver.count(board.screen.enemyPieces, -2));
        assertFalse("the turn passes after the removal", board.screen.isMyTurn());

        // Top's only pieces, 3-4-5, all sit in one mill, so the removal rule lets 4 go.
        position(new int[]{0, 1}, new int[]{3, 4, 5}, 2, 3);
        board.touchCell(2);
        board.touchCell(4);
        assertEquals("with every piece in mills any may go", 0, board.cells()[4]);
    }

    @Test
    public void onlyASideWithThreePiecesFlies() {
        // Bottom has three pieces and all nine played, so its 22 may go to 14. Top has four
        // pieces: its move 13→23 leaves 23 empty, and the selection of 13 survives that failed
        // touch, so touching 12 then moves the piece there.
        position(new int[]{0, 9, 22}, new int[]{3, 4, 5, 13}, 9, 9);
        board.touchCell(22);
        board.touchCell(14);
        assertEquals(1, board.cells()[14]);
        assertFalse(board.screen.isMyTurn());
        board.touchCell(13);
        board.touchCell(23);
        assertEquals("four pieces only slide", 0, board.cells()[23]);
        board.touchCell(12);
        assertEquals(2, board.cells()[12]);
        assertTrue(board.screen.isMyTurn());
    }

    @Test
    public void aSideLosesBelowThreePieces() {
        // Moving 14→2 closes 0-1-2, and removing 9 leaves top with two pieces.
        position(new int[]{0, 1, 14, 16}, new int[]{9, 10, 20}, 9, 9);
        board.touchCell(14);
        board.touchCell(2);
        board.touchCell(9);
        assertWon(5);
    }

    @Test
    public void aSideLosesWhenItCannotMove() {
        // After 13→14, top's 0, 1, 2 and 21 have no free neighbour, the same blocked position
        // CpuMoveTest uses.
        position(new int[]{9, 4, 22, 13}, new int[]{0, 1, 2, 21}, 9, 9);
        board.touchCell(13);
        board.touchCell(14);
        assertWon(5);
    }

    /** The bottom player wins 9 to lost: the result screen opens and the robot totals count it. */
    private void assertWon(int lost) {
        // Real time is bounded at 3 s. The result Intent is then consumed, and the "RWin" count in
        // "scROBI" starts empty for each test, so it must be 1.
        assertTrue(BoardDriver.waitFor(board::resultShown, 3000));
        Intent result = shadowOf(board.activity).getNextStartedActivity();
        assertEquals(9, result.getIntExtra("meScore", -1));
        assertEquals(lost, result.getIntExtra("otherScore", -1));
        assertEquals(1, app.getSharedPreferences("scROBI", Context.MODE_PRIVATE).getInt("RWin", -1));
    }
}
