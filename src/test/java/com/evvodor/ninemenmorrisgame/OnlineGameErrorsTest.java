/*
 * Each test sets up an online GameActivity game through OnlineTable's helpers (startGame,
 * randomMatch, invited, friendGame). It then has the server or the opponent answer with something
 * other than a normal move, and checks the alert, dialog or started activity that follows, and
 * that the activity finishes. GameServer's static timeouts changed here are restored in finally.
 */
package com.evvodor.ninemenmorrisgame;

import static com.evvodor.ninemenmorrisgame.BoardDriver.idle;
import static com.evvodor.ninemenmorrisgame.BoardDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.evvodor.ninemenmorrisgame.activities.GameActivity;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import gameserver.GameServer;
import io.socket.client.Socket;

/** GameActivity's online games when the server or the opponent answers otherwise: no such user, a changed opponent, a block, a game gone. */
@RunWith(RobolectricTestRunner.class)
public class OnlineGameErrorsTest extends OnlineTable {
    @Test
    public void anUnknownFriendIsAnsweredWithTheAlertAndTheScreenCloses() throws Exception {
        // Prefixing the name means no such user exists; after the notUserOnline alert, idling 5000
        // ms lets the screen close itself.
        startGame(false, "nobody" + other.username);
        assertTrue(waitFor(() -> alertShown(R.string.notUserOnline), 10000));
        idle(5000);
        assertTrue(board.activity.isFinishing());
    }

    @Test
    public void changingTheOpponentFindsAnother() throws Exception {
        randomMatch();
        assertTrue("confirm dialog", waitFor(this::confirmShown, 10000));
        // Change on the confirm dialog sends changeRoom; a third peer that then asks for a game
        // becomes the top panel's name once the game is live.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnChnage).performClick();
        assertEquals(me.username, next("changeRoom").path("username").asText());
        ServerPeer third = new ServerPeer("th");
        BlockingQueue<JsonNode> theirs = new LinkedBlockingQueue<>();
        Socket another = third.connect(8410, theirs);
        try {
            another.emit("createDots", ServerPeer.M.createObjectNode().put("username", third.username).toString());
            assertTrue("game live", waitFor(board.activity::isLive, 10000));
            assertEquals(third.username, part("topPanel", "name"));
        } finally {
            another.close();
        }
    }

    @Test
    public void anOpponentWhoChangesIsAnsweredAndTheGameStartsAgain() throws Exception {
        randomMatch();
        // The opponent's reCreateDots brings up notAcceptGame. OK restarts GameActivity with
        // changeable true and finishes the old one, which must stay not live after 3 s of idling.
        emit("reCreateDots", "username", other.username);
        assertTrue(waitFor(() -> alertShown(R.string.notAcceptGame), 10000));
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOk).performClick();
        Intent again = shadowOf(board.activity).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), again.getComponent().getClassName());
        assertTrue(again.getBooleanExtra("changeable", false));
        assertTrue(board.activity.isFinishing());
        idle(3000);
        assertFalse("the left game never starts", board.activity.isLive());
    }

    @Test
    public void blockingAnInviteTellsTheInviterAndCloses() throws Exception {
        invited();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonBlock).performClick();
        // The inviter must receive block before the activity is checked as finishing.
        next("block");
        assertTrue(board.activity.isFinishing());
    }

    @Test
    public void aGameEndedWhileAwayIsAnsweredNoGame() throws Exception {
        friendGame(0);
        long drop = GameServer.dropTimeoutMs;
        GameServer.dropTimeoutMs = 0; // the server ends the game as soon as the app drops
        try {
            // With no drop timeout, gameEnd names the app as forceUser, and the app shows
            // nogameExit and closes after idling.
            drop(appSocket());
            assertEquals(me.username, next("gameEnd").path("forceUser").asText());
            assertTrue(waitFor(() -> alertShown(R.string.nogameExit), 10000));
        } finally {
            GameServer.dropTimeoutMs = drop;
        }
        idle(5000);
        assertTrue(board.activity.isFinishing());
    }
}
