/*
 * Plays online games on FatherGameActivity's canvas boards against a second socket.io client.
 * startGame logs the opponent in and has it ask for a random game before the app's player opens
 * the board from the console, and joined finds the board and records who moves first. play feeds a
 * script of moves: the opponent's by emitting decide, and the app's by touching the board.
 * Everything the opponent receives lands in inbox, and next drains it while idling the app's
 * looper; result checks the gameEnd scores and the ResultActivity intent. tearDown resets
 * GameServer's static push sink, closes the opponent's socket and destroys the activity.
 */
package com.evvodor.ninemenmorrisgame;

import static com.evvodor.ninemenmorrisgame.BoardDriver.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.akexorcist.roundcornerprogressbar.IconRoundCornerProgressBar;
import com.evvodor.ninemenmorrisgame.activities.DozGameActivity;
import com.evvodor.ninemenmorrisgame.activities.FatherGameActivity;
import com.evvodor.ninemenmorrisgame.activities.ResultActivity;
import com.evvodor.ninemenmorrisgame.activities.SettingActivity;
import com.evvodor.ninemenmorrisgame.adapters.ChatAdapter;
import com.evvodor.ninemenmorrisgame.common.CommonUtils;
import com.evvodor.ninemenmorrisgame.common.PrefsHelper;
import com.evvodor.ninemenmorrisgame.common.controls.BaseCanvasView;
import com.evvodor.ninemenmorrisgame.common.controls.CanvasView12;
import com.evvodor.ninemenmorrisgame.common.controls.CanvasView9;
import com.evvodor.ninemenmorrisgame.common.controls.RobotGameTest;
import com.evvodor.ninemenmorrisgame.common.response.FcmMessage;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.account.AccountUtils;
import gameserver.GameServer;
import io.socket.client.Socket;

/** Online canvas games in FatherGameActivity against a second socket.io client on the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OnlineCanvasGameTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The inbox is filled by the opponent's socket (through connect or invite) and read only by
     * next.
     */
    private final BlockingQueue<JsonNode> inbox = new LinkedBlockingQueue<>();
    private Socket opponent;
    /**
     * me is the app's account and other is the opponent's.
     */
    private ServerPeer me, other;
    private ActivityController<FatherGameActivity> controller;
    private FatherGameActivity game;
    private BaseCanvasView board;
    /**
     * This is set from joindot's round and cleared after each opponent move, so play knows when
     * the server has handed the turn to the opponent.
     */
    private boolean opponentToMove;

    @Before
    public void pauseFrames() {
        // The waiting dice restart their animator forever: frames come only as the clock is advanced.
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void tearDown() {
        // The sink is static, so the capture installed by the invite test is replaced with a no-op
        // before the next test.
        GameServer.pushSink = (user, data) -> { };
        if (opponent != null) opponent.close();
        // The isDestroyed check skips an activity that the test already destroyed itself.
        if (controller != null && !game.isDestroyed()) controller.pause().stop().destroy();
    }

    private void idleUntil(BooleanSupplier done) throws InterruptedException {
        // The loop runs up to 200 rounds of 100 ms looper time plus a 5 ms real sleep, so socket
        // threads get time to deliver; the test fails if the condition is still false.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            idle(100);
            Thread.sleep(5);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The opponent's next message of this type, idling the app meanwhile. */
    private JsonNode next(String type) throws Exception {
        // The loop makes up to 400 polls of 25 ms, about 10 s, idling the app 10 ms between polls.
        // A message of another type is taken and lost, so a later next for that type will not see
        // it.
        for (int i = 0; i < 400; i++) {
            JsonNode m = inbox.poll(25, TimeUnit.MILLISECONDS);
            if (m != null && m.path("message").asText().equals(type)) return m;
            idle(10);
        }
        throw new AssertionError("no " + type);
    }

    private FatherGameActivity open(Intent intent) {
        controller = Robolectric.buildActivity(FatherGameActivity.class, intent).setup();
        return game = controller.get();
    }

    /** The opponent, logged in on the port, asks for a random game first, so it moves first; then the app's player opens the board from the console. */
    private void startGame(int port, int consoleButton) throws Exception {
        me = new ServerPeer("me");
        other = new ServerPeer("op");
        // The opponent connects and emits createDots before the app asks, so the server pairs them
        // with the opponent first.
        opponent = other.connect(port, inbox);
        opponent.emit("createDots", "{\"username\":\"" + other.username + "\"}");
        DozGameActivity console = MainScreenHelper.open(me.user(), 0);
        // Idling lets the console settle before the button is clicked; the level dialog's first
        // card is then chosen.
        idle(500);
        console.findViewById(consoleButton).performClick();
        idle(500);
        RecyclerView levels = ShadowDialog.getLatestDialog().findViewById(R.id.winners);
        levels.getChildAt(0).findViewById(R.id.card).performClick();
        open(shadowOf(console).getNextStartedActivity());
        joined();
    }

    private void joined() throws Exception {
        // joindot's round names the player who moves first.
        opponentToMove = next("joindot").path("round").asText().equals(other.username);
        // The board is the first child of surfaceviewFrame, and it is used only once it is
        // visible.
        board = (BaseCanvasView) ((ViewGroup) game.findViewById(R.id.surfaceviewFrame)).getChildAt(0);
        idleUntil(() -> board.getVisibility() == View.VISIBLE);
        RobotGameTest.draw(board);
    }

    /** The drawer slides as it is drawn (computeScroll); nothing draws the window here, so the test draws it. */
    private static boolean drawn(View view) {
        // This always returns true, so it can lead an && inside idleUntil and draw the window on
        // every poll before the drawer state is read.
        RobotGameTest.draw(view.getRootView());
        return true;
    }

    private boolean myTurn() {
        // The turn flag is a private field whose name depends on the board class: userTurn on
        // CanvasView12, myTurn otherwise.
        return ReflectionHelpers.getField(board, board instanceof CanvasView12 ? "userTurn" : "myTurn");
    }

    /**
     * Plays the script: lines alternate between the opponent (first) and the app; each pair is {from, to} with
     * from -1 to place, and a mill's removal {taken, -1} follows in the same line. The app plays by touch.
     */
    private void play(int[][] script) throws Exception {
        // Even t is an opponent line and odd t an app line; k walks the pairs in a line, so {-1,
        // 2, 6, -1} places on 2 and then removes the piece on 6.
        for (int t = 0; t < script.length; t++) {
            for (int k = 0; k < script[t].length; k += 2) {
                int from = script[t][k], to = script[t][k + 1];
                // The opponent moves only once a cmd names it in round, unless joindot already
                // did; other cmd messages are skipped.
                if (t % 2 == 0) {
                    while (!opponentToMove) opponentToMove = next("cmd").path("round").asText().equals(other.username);
                    // Clearing the flag makes the opponent's next line wait for a fresh cmd.
                    opponentToMove = false;
                    // A to of -1 is a removal (HIDE) and a from of -1 a placement (TOUCH);
                    // anything else is a MOVE, so {10, 9} is a MOVE and {3, -1} a HIDE.
                    String mode = to == -1 ? "HIDE" : from == -1 ? "TOUCH" : "MOVE";
                    opponent.emit("decide", "{\"from\":" + from + ",\"to\":" + to + ",\"touchType\":\"" + mode + "\"}");
                    continue;
                }
                // App moves are touched only once its turn flag is set.
                idleUntil(this::myTurn);
                if (to == -1) {
                    // Before a removal, the mode text must ask for a removal and CanvasView9's
                    // static pendingPieces must hold three entries.
                    assertEquals(context.getString(R.string.removeMoreh), ((TextView) game.findViewById(R.id.txtMode)).getText().toString());
                    assertEquals(3, CanvasView9.pendingPieces.size());
                }
                // Placing or removing is one ACTION_DOWN on the cell that is not -1, which
                // Math.max picks: {-1, 6} touches 6 and {8, -1} touches 8. A move is DOWN on from
                // and UP on to.
                RobotGameTest.touch(board, MotionEvent.ACTION_DOWN, from == -1 || to == -1 ? Math.max(from, to) : from);
                if (from != -1 && to != -1) RobotGameTest.touch(board, MotionEvent.ACTION_UP, to);
            }
        }
    }

    private Intent result(int meScore, int otherScore) throws Exception {
        // The opponent's score comes from gameEnd first; after the activity finishes, both scores
        // are checked in the ResultActivity intent.
        assertEquals(otherScore, next("gameEnd").path("scores").path(other.username).path("score").asInt());
        idleUntil(game::isFinishing);
        Intent result = shadowOf(game).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(meScore, result.getIntExtra("meScore", -1));
        assertEquals(otherScore, result.getIntExtra("otherScore", -1));
        return result;
    }

    @Test
    public void aD9GamePlaysToTheResult() throws Exception {
        startGame(9403, R.id.btnLigPlay_9);
        // The opponent never removes a piece, while the app removes seven: 6, 8, 11, 12 during
        // placement, then 3, 4 and 15 by sliding 10 to 9. That leaves the opponent two of nine, so
        // the result is 9 to 0.
        play(new int[][]{{-1, 6}, {-1, 0}, {-1, 8}, {-1, 1}, {-1, 15}, {-1, 2, 6, -1}, {-1, 17}, {-1, 9}, {-1, 11},
                {-1, 21, 8, -1}, {-1, 12}, {-1, 22}, {-1, 3}, {-1, 23, 11, -1}, {-1, 4}, {-1, 14, 12, -1}, {-1, 18}, {-1, 13},
                {17, 12}, {9, 10}, {12, 17}, {10, 9, 3, -1}, {17, 12}, {9, 10}, {12, 17}, {10, 9, 4, -1}, {18, 6}, {9, 10},
                {6, 7}, {10, 9, 15, -1}});
        result(9, 0);
    }

    /** Mills on the diagonals (0-3-6, 2-5-8) and slides along them; the opponent takes a piece, flies, and is taken down to two. */
    @Test
    public void aD12GameWithDiagonalMillsPlaysToTheResult() throws Exception {
        startGame(9402, R.id.btnSelectDot);
        // The opponent takes the app's piece on 0 once; the app removes 12, 13, 14, 15, 17, 22 and
        // 19. That leaves the opponent two of nine, for 9 to 1.
        play(new int[][]{{-1, 9}, {-1, 0}, {-1, 10}, {-1, 3}, {-1, 11, 0, -1}, {-1, 6}, {-1, 12}, {-1, 0, 12, -1}, {-1, 13},
                {-1, 2}, {-1, 14}, {-1, 5}, {-1, 15}, {-1, 8, 13, -1}, {-1, 16}, {-1, 1, 14, -1}, {-1, 21}, {-1, 4, 15, -1},
                {16, 17}, {6, 7, 17, -1}, {21, 22}, {3, 6, 22, -1}, {11, 19}, {0, 3, 19, -1}});
        result(9, 1);
    }

    @Test
    public void aPlayerWhoWaitsSeesTheCountdownBarAndThenLoses() throws Exception {
        // turnTimeMs is a static on GameServer, so it is saved here and restored in finally.
        long turn = GameServer.turnTimeMs;
        GameServer.turnTimeMs = 10_300; // the warning comes 0.3 s into the app's turn
        try {
            startGame(9403, R.id.btnLigPlay_9);
            // Only the opponent's first placement is played; the app then never moves, so its turn
            // runs out.
            play(new int[][]{{-1, 6}});
            IconRoundCornerProgressBar bar = game.findViewById(R.id.progress_2);
            assertTrue("the countdown", BoardDriver.waitFor(() -> bar.getVisibility() == View.VISIBLE, 5000));
            // The bar must appear and its progress must fall below 10 before the timeout ends the
            // game.
            assertTrue("it counts down", BoardDriver.waitFor(() -> bar.getProgress() < 10, 5000));
            // Losing on time gives the app 0, the opponent 9, and forceClose 1.
            assertEquals(1, result(0, 9).getIntExtra("forceClose", 0));
        } finally {
            GameServer.turnTimeMs = turn;
        }
    }

    @Test
    public void chatIsSentAndReceivedInTheDrawerAndReported() throws Exception {
        startGame(9402, R.id.btnSelectDot);
        DrawerLayout drawer = game.findViewById(R.id.drawer_layout);
        game.findViewById(R.id.btnChatOpen).performClick();
        // The drawer only slides as it is drawn, so drawn(drawer) comes first in the condition.
        idleUntil(() -> drawn(drawer) && drawer.isDrawerOpen(Gravity.LEFT));
        ((TextView) game.findViewById(R.id.txtChatText)).setText("salam");
        game.findViewById(R.id.btnSendChat).performClick();
        JsonNode sent = next("chat");
        assertEquals("salam", sent.path("chatText").asText());
        assertEquals(me.username, sent.path("username").asText());
        game.findViewById(R.id.btnCloseChat).performClick();
        idleUntil(() -> drawn(drawer) && !drawer.isDrawerOpen(Gravity.LEFT));
        // The opponent's chat1 arrives while the drawer is closed: it becomes the second list
        // item, of type INMESSAGE, and the badge shows 1 until the drawer is reopened.
        opponent.emit("chat1", "{\"chatText\":\"hello\"}");
        RecyclerView list = game.findViewById(R.id.chatList);
        idleUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(ChatAdapter.INMESSAGE, list.getAdapter().getItemViewType(1));
        TextView badge = game.findViewById(R.id.txtBadge);
        assertEquals("1", badge.getText().toString());
        game.findViewById(R.id.btnChatOpen).performClick();
        idleUntil(() -> drawn(drawer) && badge.getVisibility() == View.INVISIBLE);

        game.findViewById(R.id.cardSetting).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonReport).performClick();
        idleUntil(() -> context.getString(R.string.reportSendSuccess).equals(ShadowToast.getTextOfLatestToast()));
        // The newest report held by GameServer names the opponent; its log marks the app's line
        // with $ and the opponent's with #, each ended by |.
        Map<String, String> report = GameServer.reports().get(GameServer.reports().size() - 1);
        assertEquals(other.username, report.get("reportedUser"));
        assertEquals("$salam|#hello|", report.get("chatText"));

        game.findViewById(R.id.cardSetting).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonSetting).performClick();
        // Settings is started for a result; the test writes chatstate itself and returns
        // RESULT_OK, after which the app sends disableChat.
        Intent setting = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals(SettingActivity.class.getName(), setting.getComponent().getClassName());
        PrefsHelper.putBoolean(context, "chatstate", true);
        shadowOf(game).receiveResult(setting, Activity.RESULT_OK, null);
        next("disableChat");
    }

    @Test
    public void anAcceptedInviteStartsTheGameWhichTheOpponentsExitEnds() throws Exception {
        AtomicReference<String> invite = new AtomicReference<>();
        me = new ServerPeer("me");
        other = new ServerPeer("op");
        // The sink captures the push sent to the app's user; that data is then parsed as the
        // FcmMessage that opens the board.
        GameServer.pushSink = (user, data) -> {
            if (user.equals(me.username)) invite.set(data.get("data"));
        };
        opponent = other.invite(me, 9403, inbox);
        idleUntil(() -> invite.get() != null);
        // The saved user gives the activity an account without going through the console.
        AccountUtils.saveUser(context, me.user());
        open(new Intent(context, FatherGameActivity.class).putExtra("fcm", CommonUtils.fromJson(invite.get(), FcmMessage.class)));
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonYes).performClick();
        joined();
        // The opponent's forceClose ends the game 9 to 0 in the app's favour, with withUser true
        // for an invited game.
        opponent.emit("forceClose", "{}");
        assertTrue(result(9, 0).getBooleanExtra("withUser", false));
    }

    @Test
    public void addFriendThenExitGivesTheGameToTheOpponent() throws Exception {
        startGame(9402, R.id.btnSelectDot);
        // Add-friend is confirmed and the addFriend toast checked; leaving through back and OK
        // then gives the opponent the game, 0 to 9.
        game.findViewById(R.id.btnAddUser).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOk).performClick();
        idleUntil(() -> context.getString(R.string.addFriend).equals(ShadowToast.getTextOfLatestToast()));
        game.findViewById(R.id.btnBack).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOk).performClick();
        assertEquals(1, result(0, 9).getIntExtra("forceClose", 0));
    }

    @Test
    public void errorAnswersShowTheRetryLayerOrAnAlert() throws Exception {
        AccountUtils.saveUser(context, new ServerPeer("me").user());
        // A random unknown user name brings up the retry layer, whose button finishes the
        // activity; it is destroyed by hand because open replaces controller below.
        open(new Intent(context, FatherGameActivity.class).putExtra("type", 1).putExtra("user", "nobody" + UUID.randomUUID()));
        View retry = game.findViewById(R.id.layerReTry);
        idleUntil(() -> retry.getVisibility() == View.VISIBLE);
        game.findViewById(R.id.reTry).performClick();
        assertTrue(game.isFinishing());
        controller.pause().stop().destroy();

        long wait = GameServer.findTimeoutMs;
        // A 300 ms find timeout makes the random search with gameType 1 give up quickly with the
        // timeOutFindPlayer alert.
        GameServer.findTimeoutMs = 300;
        try {
            open(new Intent(context, FatherGameActivity.class).putExtra("type", 1).putExtra("gameType", 1));
            idleUntil(() -> context.getString(R.string.timeOutFindPlayer).equals(MainScreenHelper.alertText()));
        } finally {
            GameServer.findTimeoutMs = wait;
        }
    }
}
