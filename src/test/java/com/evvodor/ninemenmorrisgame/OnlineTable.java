/*
 * Gives online-game tests a shared setup: the app signed in as one server account, and an opponent
 * account that plays only through its own socket. The setup helpers randomMatch, friendGame and
 * invited open the opponent's socket and start the app's game screen under a BoardDriver. After
 * that, play and opponentPlays take turns, and each move is checked against the cmd message the
 * server relays into inbox. Socket threads fill inbox and pushes, so take polls those queues while
 * idling the app. tearDown puts back the push sink and DozGameActivity.destroy, then closes both
 * sockets.
 */
package com.evvodor.ninemenmorrisgame;

import static com.evvodor.ninemenmorrisgame.BoardDriver.idle;
import static com.evvodor.ninemenmorrisgame.BoardDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.badlogic.gdx.scenes.scene2d.Actor;

import com.evvodor.ninemenmorrisgame.activities.DozGameActivity;
import com.evvodor.ninemenmorrisgame.common.CommonUtils;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import app.account.AccountUtils;
import gameserver.GameServer;
import io.socket.client.Socket;

/** The app ("me") in GameActivity against an opponent that plays through its own socket.io client on the server stand-in. */
abstract class OnlineTable {
    final Context context = RuntimeEnvironment.getApplication();
    /**
     * Handed to the opponent's connect and read by next; messages that don't match a wait are
     * dropped from it.
     */
    final BlockingQueue<JsonNode> inbox = new LinkedBlockingQueue<>();
    /**
     * Filled only after friendGame swaps GameServer.pushSink to add each push's data here.
     */
    private final BlockingQueue<Map<String, String>> pushes = new LinkedBlockingQueue<>();
    /**
     * The sink in place when the fixture is built, kept so tearDown can restore it after
     * friendGame replaces it.
     */
    private final BiConsumer<String, Map<String, String>> sink = GameServer.pushSink;
    ServerPeer me, other;
    Socket opponent;
    BoardDriver board;

    /**
     * Only me is saved on the device, so the app plays as me; other has no saved account and acts
     * only through its socket.
     */
    @Before
    public void signIn() throws Exception {
        me = new ServerPeer("me");
        other = new ServerPeer("op");
        AccountUtils.saveUser(context, me.user());
    }

    @After
    public void tearDown() {
        // Restored unconditionally, even when no test swapped it, so later tests get the original
        // sink.
        GameServer.pushSink = sink;
        // invited clears this static flag, so it is set back to true for the next test.
        DozGameActivity.destroy = true;
        if (opponent != null) opponent.close();
        // closeSocket is called only when the activity's socket field has been set.
        if (board != null && ReflectionHelpers.getField(board.activity, "socket") != null) board.activity.closeSocket();
    }

    /** The next item that matches, idling the app while the socket threads deliver. */
    static <T> T take(BlockingQueue<T> queue, Predicate<T> match) throws InterruptedException {
        // At most 400 rounds of a 20 ms poll plus a 20 ms idle, about 16 s in all; items that fail
        // the match are consumed, not put back.
        for (int i = 0; i < 400; i++) {
            T item = queue.poll(20, TimeUnit.MILLISECONDS);
            if (item != null && match.test(item)) return item;
            // Idling between polls lets the app's queued main-thread work, such as sending a move,
            // run during the wait.
            idle(20);
        }
        throw new AssertionError("timed out");
    }

    /** The opponent's next message of this type. */
    JsonNode next(String type) throws InterruptedException {
        // take discards messages of other types that arrive before the wanted one.
        return take(inbox, m -> type.equals(m.path("message").asText()));
    }

    void emit(String event, String key, Object value) {
        // Sends a one-key JSON object as a string, e.g. emit("accept", "roomId", "r1") sends
        // {"roomId":"r1"}.
        opponent.emit(event, ServerPeer.M.createObjectNode().putPOJO(key, value).toString());
    }

    /** A field of one of the board's parts, e.g. part("topPanel", "name"). */
    <T> T part(String part, String field) {
        // Two reflective reads: board.screen's field named part, then that object's field named
        // field.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(board.screen, part), field);
    }

    /** A tap on one of the board's buttons (chatButton, emojiButton, userButton), placed as BoardDriver.touchCell places cells. */
    void tapButton(String name) {
        Actor button = ReflectionHelpers.getField(board.screen, name);
        // The first child of frameMain is taken as the view the libGDX board draws into.
        View view = ((ViewGroup) board.activity.findViewById(R.id.frameMain)).getChildAt(0);
        // The 540x960 stage is letterboxed into the view, so scale is the smaller ratio; e.g. a
        // 1080x2400 view gives min(2, 2.5) = 2.
        float scale = Math.min(view.getWidth() / 540f, view.getHeight() / 960f);
        // Horizontal margin plus the button's stage x, 5 units in from its corner; with width
        // 1080, scale 2 and x 100, this gives 0 + 105*2 = 210.
        float x = (view.getWidth() - 540 * scale) / 2 + (button.getX() + 5) * scale;
        // Stage y grows upward and view y downward, so the point is measured up from the bottom of
        // the letterboxed area; for 1080x2400, scale 2 and y 100 this gives 2400 - 240 - 210 =
        // 1950.
        float y = view.getHeight() - (view.getHeight() - 960 * scale) / 2 - (button.getY() + 5) * scale;
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // An up 50 ms after a down at the same point makes a tap; the idle then lets the stage
        // handle it.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(50);
    }

    /** The app's turn: a placement {-1, to}, a slide {from, to} or a removal {cell, -1}; the server relays it. */
    void play(int from, int to) throws InterruptedException {
        // Waits up to 10 s for the board to report the app's turn before any tap.
        assertTrue("app's turn", waitFor(board::myTurn, 10000));
        // A negative value skips that tap: a placement taps only to, and a removal taps only from.
        if (from >= 0) board.touchCell(from);
        if (to >= 0) board.touchCell(to);
        // The move counts only once the server's relayed cmd names me as lastMoveUser.
        assertEquals(me.username, next("cmd").path("lastMoveUser").asText());
    }

    /** The opponent's move, once the server has relayed it and the app's board shows it. */
    void opponentPlays(int from, int to) throws InterruptedException {
        // from and to are sent as given, with -1 on the unused side.
        opponent.emit("decide", ServerPeer.M.createObjectNode().put("from", from).put("to", to).toString());
        assertEquals(other.username, next("cmd").path("lastMoveUser").asText());
        // A placement or slide must show cell value 2 at to; a removal must leave from at 0.
        assertTrue("shown", waitFor(() -> to >= 0 ? board.cells()[to] == 2 : board.cells()[from] == 0, 5000));
        idle(100);
    }

    /** The game screen that the activity started for a result, as Android would start it. */
    void startBoard(Activity from) {
        // Takes the intent that was started for a result, then drains any other started intents so
        // later checks on from see only new ones.
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        while (shadowOf(from).getNextStartedActivity() != null) ;
        board = new BoardDriver(intent);
    }

    /** The game screen that CommonUtils.startGame opens for an online D9 game (user: a friend's name, or null for a random one). */
    void startGame(boolean changeable, String user) {
        // A bare Activity acts as the caller, so its shadow records the intent that startGame
        // starts.
        Activity caller = Robolectric.setupActivity(Activity.class);
        // Only changeable and user vary; the other arguments are fixed for the online D9 game.
        CommonUtils.startGame(caller, true, false, 1, 9, changeable, user);
        startBoard(caller);
    }

    /** A random match that the opponent asked for first (so it moves first), up to the offered opponent. */
    void randomMatch() throws Exception {
        // The opponent connects and asks for a game before the app starts its own, so the app is
        // matched with an opponent that is already waiting.
        opponent = other.connect(8410, inbox);
        emit("createDots", "username", other.username);
        startGame(true, null);
        // Returns once joindot reaches the opponent, which means the match has formed on its side.
        next("joindot");
    }

    /** The app asks for a game with the opponent as the friends list does; the opponent accepts the invite. */
    void friendGame(int chatState) throws Exception {
        // Both accounts are given the same chatState on the server before the app asks for the
        // game.
        me.rest("Users_CHAT", "chatState", "" + chatState);
        other.rest("Users_CHAT", "chatState", "" + chatState);
        // From here on, every push the server sends goes into pushes; tearDown restores the
        // original sink.
        GameServer.pushSink = (user, data) -> pushes.add(data);
        opponent = other.connect(8410, inbox);
        startGame(false, other.username);
        // The first push is taken as the invite; its data field holds JSON whose room is the id
        // the opponent accepts.
        Map<String, String> push = take(pushes, p -> true);
        emit("accept", "roomId", ServerPeer.M.readTree(push.get("data")).path("room").asText());
        next("joindot");
        // joindot at the opponent does not prove the app's side is live, so the activity is waited
        // on too.
        assertTrue("game live", waitFor(board.activity::isLive, 10000));
        idle(100); // the players' panels are set on the board's next frame
    }

    /** The opponent invites the app; its notification, tapped while the main screen is open, opens the invite dialog. */
    void invited() throws Exception {
        // With the flag cleared, the invite notification's intent opens the game screen directly;
        // tearDown sets the flag back.
        DozGameActivity.destroy = false;
        opponent = other.invite(me, 8410, inbox);
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The invite posts notification id 1; this waits up to 10 s for it.
        assertTrue(waitFor(() -> shadowOf(notifications).getNotification(1) != null, 10000));
        // The board starts from the intent that tapping the notification would send.
        board = new BoardDriver(shadowOf(shadowOf(notifications).getNotification(1).contentIntent).getSavedIntent());
        // Setup is done once the invite dialog is showing over the board.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000));
    }

    /** Cuts a socket's connection as a network drop would; socket.io then reconnects on its own. */
    static void drop(Socket socket) {
        ((io.socket.engineio.client.Socket) ReflectionHelpers.getField(socket.io(), "engine")).close();
    }

    Socket appSocket() {
        // The activity's socket, read by reflection, e.g. to hand to drop.
        return ReflectionHelpers.getField(board.activity, "socket");
    }

    /** ConfirmUserDialog: the offered opponent, with its change button. */
    boolean confirmShown() {
        // Recognises only ConfirmUserDialog, by the btnChnage view it holds.
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btnChnage) != null;
    }

    boolean alertShown(int text) {
        // Compares the main screen's current alert text with the given string resource.
        return context.getString(text).equals(MainScreenHelper.alertText());
    }
}
