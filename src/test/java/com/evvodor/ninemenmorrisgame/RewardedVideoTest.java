/*
 * Follows a player short of coins through the rewarded-video path. The friends list starts a
 * friend game, the game screen shows the no-coins dialog, and watching the ad returns RESULT_OK
 * through the friends list to the main screen. The main screen then starts the game again with an
 * ad extra. Results are handed back by hand with receiveResult, in the order Android would deliver
 * them. The first test also checks that the paid game can be played and that a claim for an
 * unwatched ad is rejected; the second checks the alert for a refused claim.
 */
package com.evvodor.ninemenmorrisgame;

import static android.app.Activity.RESULT_OK;
import static com.evvodor.ninemenmorrisgame.MainScreenHelper.alertText;
import static com.evvodor.ninemenmorrisgame.MainScreenHelper.open;
import static com.evvodor.ninemenmorrisgame.MainScreenHelper.page;
import static com.evvodor.ninemenmorrisgame.MainScreenHelper.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

import androidx.recyclerview.widget.RecyclerView;

import com.evvodor.ninemenmorrisgame.activities.DozGameActivity;
import com.evvodor.ninemenmorrisgame.activities.FriendsListActivity;
import com.evvodor.ninemenmorrisgame.activities.GameActivity;
import com.evvodor.ninemenmorrisgame.common.Encryptor;
import com.evvodor.ninemenmorrisgame.common.model.ShowVideo;
import com.evvodor.ninemenmorrisgame.common.data.User;
import com.evvodor.ninemenmorrisgame.fragments.DozGameConsoleFragment;
import com.fasterxml.jackson.databind.JsonNode;

import app.network.JsonMapper;
import gameserver.GameServer;
import io.socket.client.Socket;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BiConsumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/** Out of coins in a game: the video on the main screen, the SHOWVIDEO claim, and the game it pays for. */
@RunWith(RobolectricTestRunner.class)
public class RewardedVideoTest {
    /** The friends list, opened from the console's select-user button for result 521. */
    static IntentForResult openFriendsList(DozGameActivity main) {
        // Page 0 of the main screen is the console.
        DozGameConsoleFragment console = page(main, 0);
        console.getView().findViewById(R.id.btnSelectUser).performClick();
        // The click must start the friends list for result with request code 521.
        IntentForResult list = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(521, list.requestCode);
        while (shadowOf(main).getNextStartedActivity() != null) ;
        return list;
    }

    @Test
    public void watchingTheVideoStartsTheFriendGameAgainWithAd() throws Exception {
        // Signed up from this device, as SignupActivity does: the server checks the claim's device id.
        String device = Settings.Secure.getString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
        // A new server account; its username and password come back under userinfo.
        JsonNode info = ServerPeer.post("Users_SIGNUP", ServerPeer.M.createObjectNode().put("name", "Reza").put("userType", 2)
                .put("deviceId", device)).path("userinfo");
        User me = new User();
        me.setUsername(info.path("username").asText());
        me.setPassword(info.path("password").asText());
        ServerPeer friend = new ServerPeer("friend");
        // Adds friend as the new account's friend, so the list shows exactly one row.
        ServerPeer.post("FRIEND", ServerPeer.M.createObjectNode().put("username", me.getUsername()).put("password", me.getPassword())
                .put("friend", friend.username));
        GameServer.creditCoins(me.getUsername(), 1);
        GameServer.gameCost = 10; // one coin lets the list start the game; the server wants ten to play it
        BoardDriver board = null;
        Socket friendSocket = null;
        BlockingQueue<JsonNode> inbox = new LinkedBlockingQueue<>();
        BlockingQueue<Map<String, String>> pushes = new LinkedBlockingQueue<>();
        // Kept so finally can restore the original push sink.
        BiConsumer<String, Map<String, String>> sink = GameServer.pushSink;
        try {
            DozGameActivity main = open(me, 0);
            IntentForResult list = openFriendsList(main);
            FriendsListActivity friends = Robolectric.buildActivity(FriendsListActivity.class, list.intent).setup().get();
            RecyclerView rows = friends.findViewById(R.id.resBlack);
            until("FRIENDLIST", () -> rows.getChildCount() == 1);
            // Play on the only row opens a dialog; buttonD9_9 then starts the game for result 521.
            rows.getChildAt(0).findViewById(R.id.btnPlay).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.buttonD9_9).performClick();
            IntentForResult started = shadowOf(friends).getNextStartedActivityForResult();
            assertEquals(521, started.requestCode);

            board = new BoardDriver(started.intent);
            // Waits until the game screen shows the dialog that holds buttonSeeAd.
            until("noCoins", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.buttonSeeAd) != null);
            ShadowDialog.getLatestDialog().findViewById(R.id.buttonSeeAd).performClick();
            // After the ad, the game screen sets RESULT_OK as its result.
            assertEquals(RESULT_OK, shadowOf(board.activity).getResultCode());
            // Android hands each result to the activity that asked for it: the list, then the main screen.
            shadowOf(friends).receiveResult(started.intent, RESULT_OK, shadowOf(board.activity).getResultIntent());
            // The list finishes on receiving the game's result.
            assertTrue(friends.isFinishing());
            while (shadowOf(main).getNextStartedActivity() != null) ;
            // The list's result is given to main under the list's own intent, completing the chain
            // started by openFriendsList.
            shadowOf(main).receiveResult(list.intent, shadowOf(friends).getResultCode(), shadowOf(friends).getResultIntent());

            // The new game starts only after the claim has been handled, so this waits for it.
            until("the game again", () -> shadowOf(main).peekNextStartedActivity() != null);
            Intent again = shadowOf(main).getNextStartedActivity();
            assertEquals(GameActivity.class.getName(), again.getComponent().getClassName());
            // The restarted game carries an ad extra and the friend's username.
            assertNotNull(again.getStringExtra("ad"));
            assertEquals(friend.username, again.getStringExtra("user"));

            // The claim paid for this one game: the friend accepts it and the first piece is played.
            GameServer.pushSink = (user, data) -> pushes.add(data);
            // The friend connects before the new board opens, so it is online to accept the
            // invite.
            friendSocket = friend.connect(8410, inbox);
            // The first board's socket is closed before the second board opens its own.
            board.activity.closeSocket();
            board = new BoardDriver(again);
            // The first push after the swap is the invite; its data JSON holds the room id.
            String room = ServerPeer.M.readTree(OnlineTable.take(pushes, p -> true).get("data")).path("room").asText();
            friendSocket.emit("accept", ServerPeer.M.createObjectNode().put("roomId", room).toString());
            assertTrue("game live", BoardDriver.waitFor(board.activity::isLive, 10000));
            // The app places on cell 0, and the relayed cmd must name it as lastMoveUser.
            board.touchCell(0);
            assertEquals(me.getUsername(), OnlineTable.take(inbox, m -> m.path("message").asText().equals("cmd")).path("lastMoveUser").asText());

            // A claim for an ad that was never watched, built as the app builds its own, gives nothing.
            ShowVideo claim = new ShowVideo();
            claim.setUsername(me.getUsername());
            claim.setPassword(me.getPassword());
            // A new random ad token that no watched ad produced.
            claim.setAdtoken(UUID.randomUUID().toString());
            claim.setDeviceid(device);
            claim.setTime(System.currentTimeMillis());
            ShowVideo.Video video = new ShowVideo.Video();
            Encryptor encryptor = new Encryptor();
            // The claim is turned into JSON, encoded and encrypted with the app's Encryptor, then
            // posted in the Video's code field.
            video.setCode(encryptor.encrypt(encryptor.encode(JsonMapper.toJson(claim))));
            // The server answers false for this claim.
            assertFalse(ServerPeer.post("SHOWVIDEO", ServerPeer.M.valueToTree(video)).asBoolean());
        } finally {
            // gameCost and the push sink are put back even when an assertion fails, so other tests
            // see the defaults.
            GameServer.gameCost = 0;
            GameServer.pushSink = sink;
            if (friendSocket != null) friendSocket.close();
            // board is the second game screen by now, unless a failure came earlier.
            if (board != null) board.activity.closeSocket();
        }
    }

    @Test
    public void aRefusedClaimShowsTheAlert() throws Exception {
        ServerPeer me = new ServerPeer("ad"); // signed up from another device, so the server refuses this one's claim
        DozGameActivity main = open(me.user(), 0);
        IntentForResult list = openFriendsList(main);
        // The list's result is built by hand with the extras main reads for an online game with
        // level 1 and count 9.
        Intent extras = new Intent().putExtra("online", true).putExtra("level", 1).putExtra("count", 9).putExtra("user", "someone");
        shadowOf(main).receiveResult(list.intent, RESULT_OK, extras);
        // A refused claim shows the notPaySucess text as the main screen's alert.
        until("the alert", () -> main.getString(R.string.notPaySucess).equals(alertText()));
        // No game is started after a refused claim.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
