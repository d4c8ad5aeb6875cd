/*
 * Plays online games on GameActivity's libGDX board with OnlineTable's helpers. The opponent is
 * moved with emit and opponentPlays, and the app with play. Replies come through inbox, which next
 * drains, and part and tapButton reach the screen's private fields and buttons by reflection. The
 * tests cover a full random match, friend games with relayed moves, invites, chat, emoji,
 * add-friend and report, and the chat state stored on the server through Users_CHAT. They also
 * cover the paid wait after leaving, leaving with back, and reconnection.
 */
package com.evvodor.ninemenmorrisgame;

import static com.evvodor.ninemenmorrisgame.BoardDriver.idle;
import static com.evvodor.ninemenmorrisgame.BoardDriver.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;

import com.evvodor.ninemenmorrisgame.activities.DozGameActivity;
import com.evvodor.ninemenmorrisgame.activities.ResultActivity;
import com.evvodor.ninemenmorrisgame.activities.SettingActivity;
import com.evvodor.ninemenmorrisgame.common.PrefsHelper;
import com.evvodor.ninemenmorrisgame.fragments.DozGameConsoleFragment;
import com.evvodor.ninemenmorrisgame.fragments.DozGameFragment;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import gameserver.GameServer;

/** Online games in GameActivity (the libGDX board) against a second socket.io client on the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OnlineGameTest extends OnlineTable {
    @Test
    public void aRandomMatchFromTheConsolePlaysToTheResult() throws Exception {
        // The opponent connects and asks first, so it is paired as the first mover; the app then
        // picks the second level card (index 1).
        opponent = other.connect(8410, inbox);
        emit("createDots", "username", other.username);
        DozGameActivity main = MainScreenHelper.open(me.user(), 0);
        ((DozGameConsoleFragment) MainScreenHelper.page(main, 0)).getView().findViewById(R.id.btnLigPlay_9).performClick();
        RecyclerView levels = ShadowDialog.getLatestDialog().findViewById(R.id.winners);
        idle(10);
        levels.getChildAt(1).findViewById(R.id.card).performClick();
        startBoard(main);
        next("joindot");
        // A confirm dialog shows first; the game becomes live once it ends.
        assertTrue("confirm dialog", waitFor(this::confirmShown, 10000));
        assertTrue("joined after 3 s", waitFor(board.activity::isLive, 10000));
        // The opponent asked first, so it moves first; lines alternate opponent, app (a mill's removal follows in its line).
        int[][] turns = {{-1, 6}, {-1, 0}, {-1, 8}, {-1, 1}, {-1, 15}, {-1, 2, 6, -1}, {-1, 17}, {-1, 9}, {-1, 11},
                {-1, 21, 8, -1}, {-1, 12}, {-1, 22}, {-1, 3}, {-1, 23, 11, -1}, {-1, 4}, {-1, 14, 12, -1}, {-1, 18}, {-1, 13},
                {17, 12}, {9, 10}, {12, 17}, {10, 9, 3, -1}, {17, 12}, {9, 10}, {12, 17}, {10, 9, 4, -1}, {18, 6}, {9, 10},
                {6, 7}, {10, 9, 15, -1}};
        // Even t is the opponent's line, played by opponentPlays, and odd t is the app's, played
        // by play, one {from, to} pair at a time.
        for (int t = 0; t < turns.length; t++)
            for (int k = 0; k < turns[t].length; k += 2)
                if (t % 2 == 0) opponentPlays(turns[t][k], turns[t][k + 1]);
                else play(turns[t][k], turns[t][k + 1]);
        // The app's seven removals leave the opponent below three, so gameEnd scores the app 9,
        // and the result intent carries the D9 game type.
        assertEquals(9, next("gameEnd").path("scores").path(me.username).path("score").asInt());
        assertTrue("result", waitFor(board::resultShown, 5000));
        Intent result = shadowOf(board.activity).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(9, result.getIntExtra("meScore", 0));
        assertEquals(DozGameFragment.D9_GAME, result.getIntExtra("gameType", -1));
        assertTrue(board.activity.isFinishing());
    }

    @Test
    public void aFriendMatchSetsBothPlayersAndRelaysTheMoves() throws Exception {
        // With vibre on, the opponent's move must vibrate for 300 ms.
        PrefsHelper.putBoolean(context, "vibre", true);
        // With argument 0, free chat is off, so the chat button later offers the preset messages.
        friendGame(0);
        assertEquals(other.username, part("topPanel", "name"));
        assertEquals(me.username, part("bottomPanel", "name"));
        // The inviter moves first; the opponent closes the row 3-4-5 and takes the app's piece on 21.
        play(-1, 0);
        opponentPlays(-1, 3);
        assertEquals(300, shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        play(-1, 1);
        opponentPlays(-1, 4);
        play(-1, 21);
        opponentPlays(-1, 5);
        opponentPlays(21, -1);
        // The app holds 0 and 1, the opponent holds 3, 4 and 5, cell 2 is still empty, and the
        // app's piece on 21 is gone.
        assertArrayEquals(new int[]{1, 1, 0, 2, 2, 2}, Arrays.copyOf(board.cells(), 6));
        assertEquals(0, board.cells()[21]);
        play(-1, 2);
        // Without free chat the chat button offers the preset messages.
        tapButton("chatButton");
        RecyclerView presets = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        idle(10);
        // The second preset (index 1) is sent as dChat with chatId 1.
        presets.getChildAt(1).findViewById(R.id.txtChat).performClick();
        assertEquals(1, next("dChat").path("chatId").asInt());
    }

    @Test
    public void anInviteAcceptedFromTheNotificationStartsTheGame() throws Exception {
        invited();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonYes).performClick();
        next("joindot");
        assertTrue("game live", waitFor(board.activity::isLive, 10000));
        opponentPlays(-1, 4); // the inviter moves first
        assertEquals(2, board.cells()[4]);
    }

    @Test
    public void chatEmojiFriendAndReportDuringAGame() throws Exception {
        // Coins are credited before the BUY_CHAT_EMOJI call, so the purchase can be paid for.
        GameServer.creditCoins(me.username, 50);
        me.rest("BUY_CHAT_EMOJI", "imei", "device");
        friendGame(6); // free chat and add-friend on for both, chat not disabled
        tapButton("chatButton");
        Dialog chat = ShadowDialog.getLatestDialog();
        ((EditText) chat.findViewById(R.id.txtChatText)).setText("hello");
        chat.findViewById(R.id.btnSendChat).performClick();
        assertEquals("hello", next("chat").path("chatText").asText());
        emit("chat1", "chatText", "hi there");
        RecyclerView list = chat.findViewById(R.id.chatList);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 2, 5000));
        chat.findViewById(R.id.cardSetting).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSendReport).performClick();
        // The report's log marks the app's text with $ and the opponent's with #, each ended by |.
        assertTrue(waitFor(() -> GameServer.reports().stream().anyMatch(r -> "$hello|#hi there|".equals(r.get("chatText"))), 5000));
        chat.findViewById(R.id.btnCloseChat).performClick();

        emit("dChat", "chatId", 1);
        // A text bubble on the opponent's side (the text itself renders to nothing under LEGACY graphics).
        assertTrue(waitFor(() -> part("playerRightBar", "isLarge"), 5000));
        tapButton("emojiButton");
        RecyclerView emojis = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        idle(10);
        // The third emoji (index 2) is sent as emoji 2 and shown as frame 2 on playerLeftBar.
        emojis.getChildAt(2).findViewById(R.id.imgEmoji).performClick();
        assertEquals(2, next("emoji").path("emoji").asInt());
        assertTrue(waitFor(() -> (int) part("playerLeftBar", "frame") == 2, 5000));

        tapButton("userButton");
        assertTrue(waitFor(() -> context.getString(R.string.addFriend).equals(ShadowToast.getTextOfLatestToast()), 5000));

        tapButton("chatButton");
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonChatSetting).performClick();
        // Disabling chat for all games sends disableChat, and the app then stores chat state "1"
        // on the server.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonDisableAllGame).performClick();
        next("disableChat");
        // Users_CHAT keeps chat disabled (bit 1, with no free chat or add-friend in the prefs) for later games.
        assertChatState("1");
        // The opponent's disableChat shows the disableChatByUser toast and disables chatButton.
        emit("disableChat", "mess", "dis");
        assertTrue(waitFor(() -> context.getString(R.string.disableChatByUser).equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue("chat button disabled", waitFor(() -> ((ImageButton) ReflectionHelpers.getField(board.screen, "chatButton")).isDisabled(), 5000));
    }

    /** Waits a little for the app's Users_CHAT to reach the server, then checks the state it holds. */
    private void assertChatState(String state) throws Exception {
        // The app's Users_CHAT call arrives asynchronously, so this polls up to 100 times with 20
        // ms idles before the final assert.
        for (int i = 0; i < 100 && !state.equals(me.rest("Users_CHAT", "chatState", null).asText()); i++) idle(20);
        assertEquals(state, me.rest("Users_CHAT", "chatState", null).asText());
    }

    @Test
    public void aGameAfterSettingsTurnedChatOnAllowsChat() throws Exception {
        PrefsHelper.putBoolean(context, "chatstate", true); // chat was switched off before
        // Both the local preference and the server start with chat off; toggling swDisableChat and
        // leaving settings must store "0" on the server.
        me.rest("Users_CHAT", "chatState", "1");
        Activity settings = Robolectric.setupActivity(SettingActivity.class);
        settings.findViewById(R.id.swDisableChat).performClick();
        settings.findViewById(R.id.btnBack).performClick();
        assertChatState("0");
        randomMatch();
        assertTrue("joined after 3 s", waitFor(board.activity::isLive, 10000));
        tapButton("chatButton");
        // With chat on, the chat button offers the preset list.
        assertNotNull("the preset messages", ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView));
    }

    @Test
    public void afterLeavingAGameTheNextRandomOneWaitsUntilPaid() throws Exception {
        friendGame(0);
        board.activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOk).performClick();
        next("gameEnd");
        // Closing the socket ends the old session, so the next random game is a new request.
        board.activity.closeSocket();
        emit("createDots", "username", other.username);
        startGame(true, null);
        assertTrue("the wait", waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.buttonPayT) != null, 10000));
        TextView wait = ShadowDialog.getLatestDialog().findViewById(R.id.txtAlert);
        // activeTime is what is left of the wait, in ms; the dialog shows whole minutes.
        assertTrue(wait.getText().toString(), wait.getText().toString().contains(" " + (GameServer.leaveWaitMs / 60000 - 1) + " "));
        // Paying ends the wait, and the game joins at once.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonPayT).performClick();
        next("joindot");
        assertTrue("game live", waitFor(board.activity::isLive, 10000));
    }

    @Test
    public void leavingWithBackGivesTheOpponentTheWin() throws Exception {
        friendGame(0);
        board.activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOk).performClick();
        // Leaving gives the opponent 9 and names the app as forceUser; the result intent carries
        // otherScore 9 and forceClose 1.
        JsonNode end = next("gameEnd");
        assertEquals(me.username, end.path("forceUser").asText());
        assertEquals(9, end.path("scores").path(other.username).path("score").asInt());
        assertTrue("result", waitFor(board::resultShown, 5000));
        Intent result = shadowOf(board.activity).getNextStartedActivity();
        assertEquals(9, result.getIntExtra("otherScore", 0));
        assertEquals(1, result.getIntExtra("forceClose", 0));
        assertTrue(board.activity.isFinishing());
    }

    @Test
    public void aDroppedConnectionComesBackToTheSameBoard() throws Exception {
        friendGame(0);
        play(-1, 0);
        opponentPlays(-1, 5);
        int[] before = board.cells();
        // The opponent is told of the app's drop by oppnetproblem. The reconnect panel shows and
        // then hides once the app rejoins, and the board must be unchanged and still playable.
        drop(appSocket());
        assertEquals(me.username, next("oppnetproblem").path("username").asText());
        assertTrue("reconnect panel", waitFor(() -> part("dialog", "state").toString().equals("Show"), 5000));
        assertTrue("rejoined", waitFor(() -> part("dialog", "state").toString().equals("Hide"), 10000));
        assertArrayEquals(before, board.cells());
        play(-1, 1);
        // The opponent's drop must set the overlay's state to Active.
        drop(opponent); // the opponent's drop shows the banner
        assertTrue("banner", waitFor(() -> part("overlay", "state").toString().equals("Active"), 5000));
    }
}
