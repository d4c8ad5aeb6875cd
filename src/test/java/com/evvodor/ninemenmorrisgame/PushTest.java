/*
 * Checks push handling with the app signed in as me, in three cases: a friend's invite sent
 * through the server, a public note delivered straight to the Firebase messaging service, and the
 * push token reaching the server. invite opens a friend socket, waits for the invite notification
 * and returns the intent its tap would start. Each test then builds the activity that intent
 * names. DozGameActivity.destroy decides which activity that is, so tests set it before inviting
 * and closeInviter sets it back to true.
 */
package com.evvodor.ninemenmorrisgame;

import static com.evvodor.ninemenmorrisgame.FriendsListTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvodor.ninemenmorrisgame.activities.DozGameActivity;
import com.evvodor.ninemenmorrisgame.activities.FatherGameActivity;
import com.evvodor.ninemenmorrisgame.activities.GameActivity;
import com.evvodor.ninemenmorrisgame.activities.NotificationsActivity;
import com.evvodor.ninemenmorrisgame.activities.SplashActivity;
import com.evvodor.ninemenmorrisgame.fcm.CrossFirebaseMessagingService;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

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

import app.account.AccountUtils;
import gameserver.GameServer;
import io.socket.client.Socket;

/** Push messages: a friend's invite from the server, a public note and the push token, with the app signed in as "me". */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Robolectric's shadow of this manager records posted notifications, which tap and invite
     * read.
     */
    private final NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    private ServerPeer me;
    private Socket inviter;
    /**
     * Built only by the first test; closeInviter takes it through pause, stop and destroy.
     */
    private ActivityController<FatherGameActivity> game;

    @Before
    public void signIn() throws Exception {
        me = new ServerPeer("me");
        AccountUtils.saveUser(context, me.user());
    }

    /** Waits for the notification and returns the intent its tap starts. */
    private Intent tap(int id) throws InterruptedException {
        // Blocks until a notification with this id has been posted.
        until(() -> shadowOf(notifications).getNotification(id) != null);
        // contentIntent is a PendingIntent; its shadow keeps the Intent it wraps, which is the
        // tap's target.
        return shadowOf(shadowOf(notifications).getNotification(id).contentIntent).getSavedIntent();
    }

    /** A friend invites "me" on the port; returns the intent that tapping the invite notification starts. */
    private Intent invite(int port) throws Exception {
        ServerPeer friend = new ServerPeer("fr");
        // Clears earlier notifications so tap(1) waits for this invite rather than finding an
        // older one with the same id.
        notifications.cancelAll();
        // Only one inviter socket is kept: a second invite in one test closes the first.
        if (inviter != null) inviter.close();
        // The friend's received messages are never read, so a throwaway queue takes them.
        inviter = friend.invite(me, port, new LinkedBlockingQueue<>());
        Intent intent = tap(1);
        // The invite text is the gameRequstFrom string, one space, then the friend's username.
        assertEquals(context.getString(R.string.gameRequstFrom) + " " + friend.username,
                shadowOf(notifications).getNotification(1).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        return intent;
    }

    @After
    public void closeInviter() {
        DozGameActivity.destroy = true;
        if (inviter != null) inviter.close();
        if (game != null) game.pause().stop().destroy();
    }

    @Test
    public void aFriendsInviteOpensTheGameWithItsInviteDialog() throws Exception {
        // With the flag cleared, the invite on port 9403 targets FatherGameActivity directly.
        DozGameActivity.destroy = false;
        Intent intent = invite(9403);
        assertEquals(FatherGameActivity.class.getName(), intent.getComponent().getClassName());
        CountDownLatch free = new CountDownLatch(1);
        // A task queued on the serial AsyncTask executor runs only once everything ahead of it has
        // finished, so the latch shows the invite left that executor free.
        AsyncTask.SERIAL_EXECUTOR.execute(free::countDown);
        assertTrue("the invite holds back no other AsyncTask", free.await(2, TimeUnit.SECONDS));
        ShadowChoreographer.setPaused(true); // the waiting spinner animates for as long as the dialog is up
        game = Robolectric.buildActivity(FatherGameActivity.class, intent).setup();
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // buttonBlock identifies the invite dialog among other dialogs.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.buttonBlock));
    }

    @Test
    public void theTapOpensTheLibgdxBoardForItsInvitesAndTheMainScreenWhenNoneIsAlive() throws Exception {
        DozGameActivity.destroy = false;
        // On port 8409, with the same flag, the tap targets GameActivity and carries an fcm extra.
        Intent intent = invite(8409);
        assertEquals(GameActivity.class.getName(), intent.getComponent().getClassName());
        assertNotNull(intent.getSerializableExtra("fcm"));

        // With the flag set, the tap goes through DozGameActivity, which starts FatherGameActivity
        // itself and passes the fcm extra on.
        DozGameActivity.destroy = true;
        intent = invite(9403);
        assertEquals(DozGameActivity.class.getName(), intent.getComponent().getClassName());
        Intent next = shadowOf(Robolectric.buildActivity(DozGameActivity.class, intent).setup().get()).getNextStartedActivity();
        assertEquals(FatherGameActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(next.getSerializableExtra("fcm"));
    }

    @Test
    public void aPublicNoteIsListed() throws Exception {
        // Before any note arrives, the list is empty and notFind is visible.
        Activity empty = Robolectric.setupActivity(NotificationsActivity.class);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.notFind).getVisibility());

        // A message with isPublic 1 posts notification 8889, whose tap opens this list.
        FirebaseMessagingService.deliver(context, new RemoteMessage(Map.of("isPublic", "1", "title", "News", "body", "Hello")));
        Activity activity = Robolectric.buildActivity(NotificationsActivity.class, tap(8889)).setup().get();
        RecyclerView list = activity.findViewById(R.id.rcNote);
        // Rows appear after setup, so this waits for the single row.
        until(() -> list.getChildCount() == 1);
        assertEquals("News", ((TextView) list.getChildAt(0).findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("Hello", ((TextView) list.getChildAt(0).findViewById(R.id.txtBody)).getText().toString());
        // The time text is only checked to be filled in, since its value depends on the clock.
        assertFalse(((TextView) list.getChildAt(0).findViewById(R.id.txtTime)).getText().toString().isEmpty());
        assertEquals(View.GONE, activity.findViewById(R.id.notFind).getVisibility());
    }

    @Test
    public void theTokenReachesTheServerAtStartAndWhenNew() throws Exception {
        AtomicReference<String> token = new AtomicReference<>();
        // The device's current token, captured to compare with what the server stores.
        FirebaseMessaging.getInstance().getToken().addOnSuccessListener(token::set);
        // Starting the splash screen sends the token for me to the server.
        Robolectric.setupActivity(SplashActivity.class);
        // GameServer.token reads back the value the server stored for the username.
        until(() -> token.get().equals(GameServer.token(me.username)));

        // A token refresh through onNewToken must reach the server without a restart.
        Robolectric.buildService(CrossFirebaseMessagingService.class).create().get().onNewToken("fresh-token");
        until(() -> "fresh-token".equals(GameServer.token(me.username)));
    }
}
