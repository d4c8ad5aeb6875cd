package com.evvodor.ninemenmorrisgame;

import static com.evvodor.ninemenmorrisgame.BoardDriver.idle;
import static com.evvodor.ninemenmorrisgame.BoardDriver.waitFor;
import static com.evvodor.ninemenmorrisgame.MainScreenHelper.alertText;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.evvodor.ninemenmorrisgame.activities.DozGameActivity;
import com.evvodor.ninemenmorrisgame.activities.GameActivity;
import com.evvodor.ninemenmorrisgame.activities.ResultActivity;
import com.evvodor.ninemenmorrisgame.common.CommonUtils;
import com.evvodor.ninemenmorrisgame.common.PrefsHelper;
import com.evvodor.ninemenmorrisgame.fragments.DozGameConsoleFragment;
import com.evvodor.ninemenmorrisgame.fragments.DozGameFragment;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.account.AccountUtils;
import gameserver.GameServer;
import io.socket.client.Socket;

/** Online games in GameActivity (the libGDX board) against a second socket.io client on the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OnlineGameTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final BlockingQueue<JsonNode> inbox = new LinkedBlockingQueue<>();
    private final BlockingQueue<Map<String, String>> pushes = new LinkedBlockingQueue<>();
    private final BiConsumer<String, Map<String, String>> sink = GameServer.pushSink;
    private ServerPeer me, other;
    private Socket opponent;
    private BoardDriver board;

    @Before
    public void signIn() throws Exception {
        me = new ServerPeer("me");
        other = new ServerPeer("op");
        AccountUtils.saveUser(context, me.user());
    }

    @After
    public void tearDown() {
        GameServer.pushSink = sink;
        if (opponent != null) opponent.close();
        if (board != null && ReflectionHelpers.getField(board.activity, "socket") != null) board.activity.closeSocket();
    }

    /** The next item that matches, idling the app while the socket threads deliver. */
    private static <T> T take(BlockingQueue<T> queue, Predicate<T> match) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            T item = queue.poll(20, TimeUnit.MILLISECONDS);
            if (item != null && match.test(item)) return item;
            idle(20);
        }
        throw new AssertionError("timed out");
    }

    /** The opponent's next message of this type. */
    private JsonNode next(String type) throws InterruptedException {
        return take(inbox, m -> type.equals(m.path("message").asText()));
    }

    private void emit(String event, String key, Object value) {
        opponent.emit(event, ServerPeer.M.createObjectNode().putPOJO(key, value).toString());
    }

    /** A touch on the board at a point of its 540x960 world (libGDX: y up), as BoardDriver.touchCell does for cells. */
    private void tapBoard(float wx, float wy) {
        View view = ((ViewGroup) board.activity.findViewById(R.id.frameMain)).getChildAt(0);
        float scale = Math.min(view.getWidth() / 540f, view.getHeight() / 960f);
        float x = (view.getWidth() - 540 * scale) / 2 + wx * scale, y = view.getHeight() - (view.getHeight() - 960 * scale) / 2 - wy * scale;
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(50);
    }

    private void tapButton(String field) {
        x.d_2 button = ReflectionHelpers.getField(board.screen, field);
        tapBoard(button.I() + 5, button.K() + 5);
    }

    private boolean reconnectPanel() {
        return ReflectionHelpers.getField(ReflectionHelpers.getField(board.screen, "dialog"), "state").toString().equals("Show");
    }

    /** The app's turn: a placement {-1, to}, a slide {from, to} or a removal {cell, -1}; the server relays it. */
    private void play(int from, int to) throws InterruptedException {
        assertTrue("app's turn", waitFor(board::myTurn, 10000));
        if (from >= 0) board.touchCell(from);
        if (to >= 0) board.touchCell(to);
        assertEquals(me.username, next("cmd").path("lastMoveUser").asText());
    }

    /** The opponent's move, shown on the app's board once the server relays it. */
    private void opponentPlays(int from, int to) throws InterruptedException {
        opponent.emit("decide", ServerPeer.M.createObjectNode().put("from", from).put("to", to).toString());
        assertEquals(other.username, next("cmd").path("lastMoveUser").asText());
        idle(300);
    }

    /** The game screen the activity started for result, as Android would start it. */
    private void startBoard(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        while (shadowOf(from).getNextStartedActivity() != null) ;
        board = new BoardDriver(intent);
    }

    /** The app asks for a game with the opponent as the friends list does; the opponent accepts the invite. */
    private void friendGame(int chatState) throws Exception {
        me.rest("Users_CHAT", "chatState", "" + chatState);
        other.rest("Users_CHAT", "chatState", "" + chatState);
        GameServer.pushSink = (user, data) -> pushes.add(data);
        opponent = other.connect(8410, inbox);
        Activity friends = Robolectric.setupActivity(Activity.class);
        CommonUtils.startGame(friends, true, false, 1, 9, false, other.username);
        startBoard(friends);
        Map<String, String> push = take(pushes, p -> true);
        emit("accept", "roomId", ServerPeer.M.readTree(push.get("data")).path("room").asText());
        next("joindot");
        assertTrue("game live", waitFor(board.activity::isLive, 10000));
    }

    @Test
    public void aRandomMatchFromTheConsolePlaysToTheResult() throws Exception {
        opponent = other.connect(8410, inbox);
        emit("createDots", "username", other.username);
        DozGameActivity main = MainScreenHelper.open(me.user(), 0);
        ((DozGameConsoleFragment) MainScreenHelper.page(main, 0)).getView().findViewById(R.id.btnLigPlay_9).performClick();
        RecyclerView levels = ShadowDialog.getLatestDialog().findViewById(R.id.winners);
        idle(10);
        levels.getChildAt(1).findViewById(R.id.card).performClick();
        startBoard(main);
        next("joindot");
        assertTrue("confirm dialog", waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btnChnage) != null, 10000));
        assertTrue("game live", waitFor(board.activity::isLive, 10000));
        // The opponent queued first, so it moves first; lines alternate opponent, app (a mill's removal follows in its line).
        int[][] turns = {{-1, 6}, {-1, 0}, {-1, 8}, {-1, 1}, {-1, 15}, {-1, 2, 6, -1}, {-1, 17}, {-1, 9}, {-1, 11},
                {-1, 21, 8, -1}, {-1, 12}, {-1, 22}, {-1, 3}, {-1, 23, 11, -1}, {-1, 4}, {-1, 14, 12, -1}, {-1, 18}, {-1, 13},
                {17, 12}, {9, 10}, {12, 17}, {10, 9, 3, -1}, {17, 12}, {9, 10}, {12, 17}, {10, 9, 4, -1}, {18, 6}, {9, 10},
                {6, 7}, {10, 9, 15, -1}};
        for (int t = 0; t < turns.length; t++)
            for (int k = 0; k < turns[t].length; k += 2)
                if (t % 2 == 0) opponentPlays(turns[t][k], turns[t][k + 1]);
                else play(turns[t][k], turns[t][k + 1]);
        JsonNode end = next("gameEnd");
        assertEquals(9, end.path("scores").path(me.username).path("score").asInt());
        assertTrue("result", waitFor(board::resultShown, 5000));
        Intent result = shadowOf(board.activity).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(9, result.getIntExtra("meScore", 0));
        assertEquals(DozGameFragment.D9_GAME, result.getIntExtra("gameType", -1));
        assertTrue(board.activity.isFinishing());
    }

    @Test
    public void aFriendMatchSetsBothPlayersAndRelaysTheMoves() throws Exception {
        PrefsHelper.putBoolean(context, "vibre", true);
        friendGame(1);
        assertEquals(other.username, ReflectionHelpers.getField(ReflectionHelpers.getField(board.screen, "topPanel"), "name"));
        assertEquals(me.username, ReflectionHelpers.getField(ReflectionHelpers.getField(board.screen, "bottomPanel"), "name"));
        // The inviter moves first; the opponent closes the row 3-4-5 and takes the app's piece on 21.
        play(-1, 0);
        opponentPlays(-1, 3);
        assertEquals(2, board.cells()[3]);
        assertTrue("vibrates on the app's turn", shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        play(-1, 1);
        opponentPlays(-1, 4);
        play(-1, 21);
        opponentPlays(-1, 5);
        opponentPlays(21, -1);
        assertArrayEquals(new int[]{1, 1, 0, 2, 2, 2}, Arrays.copyOf(board.cells(), 6));
        assertEquals(0, board.cells()[21]);
        play(-1, 2);
    }

    @Test
    public void aFriendWhoIsOfflineIsAnsweredWithTheAlert() throws Exception {
        Activity friends = Robolectric.setupActivity(Activity.class);
        CommonUtils.startGame(friends, true, false, 1, 9, false, "nobody" + other.username); // the server knows no such user
        startBoard(friends);
        assertTrue(waitFor(() -> context.getString(R.string.notUserOnline).equals(alertText()), 10000));
        idle(5000);
        assertTrue(board.activity.isFinishing());
    }

    @Test
    public void anInviteAcceptedFromTheNotificationStartsTheGame() throws Exception {
        DozGameActivity.destroy = false; // the main screen is open, so the tap opens the game
        try {
            opponent = other.invite(me, 8410, inbox);
            NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            assertTrue(waitFor(() -> shadowOf(notifications).getNotification(1) != null, 10000));
            board = new BoardDriver(shadowOf(shadowOf(notifications).getNotification(1).contentIntent).getSavedIntent());
            assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000));
            ShadowDialog.getLatestDialog().findViewById(R.id.buttonYes).performClick();
            next("joindot");
            assertTrue("game live", waitFor(board.activity::isLive, 10000));
            opponentPlays(-1, 4); // the inviter moves first
            assertEquals(2, board.cells()[4]);
        } finally {
            DozGameActivity.destroy = true;
        }
    }

    @Test
    public void chatEmojiFriendAndReportDuringAGame() throws Exception {
        GameServer.creditCoins(me.username, 50);
        me.rest("BUY_CHAT_EMOJI", "imei", "device");
        friendGame(7); // chat, free chat and add-friend on for both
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
        assertTrue(waitFor(() -> GameServer.reports().stream().anyMatch(r -> "$hello|#hi there|".equals(r.get("chatText"))), 5000));

        chat.findViewById(R.id.btnCloseChat).performClick();
        emit("dChat", "chatId", 1);
        next("dChat");
        idle(100);
        // A text bubble on the opponent's side (the text itself renders to nothing under LEGACY graphics).
        assertTrue((boolean) ReflectionHelpers.getField(ReflectionHelpers.getField(board.screen, "playerRightBar"), "isLarge"));

        tapButton("emojiButton");
        RecyclerView emojis = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        idle(10);
        emojis.getChildAt(2).performClick();
        assertEquals(2, next("emoji").path("emoji").asInt());
        idle(100);
        assertEquals(2, (int) ReflectionHelpers.getField(ReflectionHelpers.getField(board.screen, "playerLeftBar"), "frame"));

        tapButton("userButton");
        assertTrue(waitFor(() -> context.getString(R.string.addFriend).equals(ShadowToast.getTextOfLatestToast()), 5000));

        tapButton("chatButton");
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonChatSetting).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonDisableCurrentGame).performClick();
        next("disableChat");
        emit("disableChat", "mess", "dis");
        assertTrue(waitFor(() -> context.getString(R.string.disableChatByUser).equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue("chat button disabled", ((z.e) ReflectionHelpers.getField(board.screen, "chatButton")).Z0());
    }

    @Test
    public void leavingWithBackGivesTheOpponentTheWin() throws Exception {
        friendGame(1);
        board.activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOk).performClick();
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
        friendGame(1);
        play(-1, 0);
        opponentPlays(-1, 5);
        int[] before = board.cells();
        Socket socket = ReflectionHelpers.getField(board.activity, "socket");
        ((io.socket.engineio.client.Socket) ReflectionHelpers.getField(socket.io(), "engine")).close();
        assertEquals(me.username, next("oppnetproblem").path("username").asText());
        assertTrue("reconnect panel", waitFor(() -> reconnectPanel(), 5000));
        assertTrue("rejoined", waitFor(() -> !reconnectPanel(), 10000));
        assertArrayEquals(before, board.cells());
        play(-1, 1);
        // The opponent's own drop shows the banner.
        ((io.socket.engineio.client.Socket) ReflectionHelpers.getField(opponent.io(), "engine")).close();
        assertTrue("banner", waitFor(() -> ReflectionHelpers.getField(ReflectionHelpers.getField(board.screen, "overlay"), "state").toString().equals("Active"), 5000));
    }

    @Test
    public void aGameEndedWhileAwayIsAnsweredNoGame() throws Exception {
        friendGame(1);
        long drop = GameServer.dropTimeoutMs;
        GameServer.dropTimeoutMs = 0; // the server ends the game as soon as the app drops
        try {
            Socket socket = ReflectionHelpers.getField(board.activity, "socket");
            ((io.socket.engineio.client.Socket) ReflectionHelpers.getField(socket.io(), "engine")).close();
            assertEquals(me.username, next("gameEnd").path("forceUser").asText());
            assertTrue(waitFor(() -> context.getString(R.string.nogameExit).equals(alertText()), 10000));
        } finally {
            GameServer.dropTimeoutMs = drop;
        }
        idle(5000);
        assertTrue(board.activity.isFinishing());
    }

    @Test
    public void theOpponentChangingIsAnsweredAndTheGameStartsAgain() throws Exception {
        opponent = other.connect(8410, inbox);
        emit("createDots", "username", other.username);
        Activity console = Robolectric.setupActivity(Activity.class);
        CommonUtils.startGame(console, true, false, 1, 9, true, null);
        startBoard(console);
        next("joindot");
        emit("reCreateDots", "username", other.username);
        assertTrue(waitFor(() -> context.getString(R.string.notAcceptGame).equals(alertText()), 10000));
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOk).performClick();
        Intent again = shadowOf(board.activity).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), again.getComponent().getClassName());
        assertTrue(again.getBooleanExtra("changeable", false));
        assertTrue(board.activity.isFinishing());
        idle(3000);
        assertTrue("the board never starts the left game", !board.activity.isLive());
    }

    @Test
    public void blockingAnInviteTellsTheInviter() throws Exception {
        DozGameActivity.destroy = false;
        try {
            opponent = other.invite(me, 8410, inbox);
            NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            assertTrue(waitFor(() -> shadowOf(notifications).getNotification(1) != null, 10000));
            board = new BoardDriver(shadowOf(shadowOf(notifications).getNotification(1).contentIntent).getSavedIntent());
            assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000));
            ShadowDialog.getLatestDialog().findViewById(R.id.buttonBlock).performClick();
            next("block");
            assertTrue(board.activity.isFinishing());
        } finally {
            DozGameActivity.destroy = true;
        }
    }
}
