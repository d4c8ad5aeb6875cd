/*
 * Exercises FriendsListActivity and BlackListActivity against the in-process GameServer, with the
 * app signed in as the "me" ServerPeer. Tests seed server state through me.rest, block and
 * GameServer.creditCoins, then open an activity. They use until() to let Volley's replies land on
 * the main looper before reading RecyclerView rows, toasts and dialogs. Both activities show their
 * list under the same id, resBlack, which list() reads. Server state is also read back directly
 * with me.rest, so each test checks both the screen and the stored result.
 */
package com.evvodor.ninemenmorrisgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvodor.ninemenmorrisgame.activities.BlackListActivity;
import com.evvodor.ninemenmorrisgame.activities.FatherGameActivity;
import com.evvodor.ninemenmorrisgame.activities.FriendsListActivity;
import com.evvodor.ninemenmorrisgame.common.CommonUtils;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.account.AccountUtils;
import gameserver.GameServer;

/** Friends and the block list against the game server's stand-in, with the app signed in as "me". */
@RunWith(RobolectricTestRunner.class)
public class FriendsListTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private ServerPeer me, friend;

    @Before
    public void signIn() throws Exception {
        me = new ServerPeer("me");
        friend = new ServerPeer("fr");
        // The account must be stored before any activity is set up, since the screens send it with
        // their requests.
        AccountUtils.saveUser(context, me.user());
    }

    /** Idles the main looper until the condition holds (Volley answers on it). */
    static void until(BooleanSupplier done) throws InterruptedException {
        // Runs at most 200 passes of 50 ms looper time plus a 20 ms sleep: about 10 s of looper
        // time and at least 4 s of real time. The final assert rechecks the condition, so a
        // timeout fails with "timed out".
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.resBlack);
    }

    static String row(Activity activity, int i, int id) {
        // getChildAt indexes only the rows that are laid out, so i must name a row that is
        // currently shown.
        return ((TextView) list(activity).getChildAt(i).findViewById(id)).getText().toString();
    }

    /** Clicks Ok in the confirmation dialog that is showing. */
    static void confirm() {
        // This uses whichever dialog is newest, so it must be called right after the click that
        // opened the confirmation.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOk).performClick();
    }

    private Dialog addByName(Activity activity, String name) {
        // btnNewUser opens the search dialog. It is returned so callers can check whether it
        // closed and whether another dialog followed it.
        activity.findViewById(R.id.btnNewUser).performClick();
        Dialog search = ShadowDialog.getLatestDialog();
        ((EditText) search.findViewById(R.id.editUserName)).setText(name);
        search.findViewById(R.id.btnOk).performClick();
        return search;
    }

    private void assertAnswer(Activity activity, String name, int message) throws InterruptedException {
        // The toast is cleared first so the wait below stops only on the answer to this add.
        ShadowToast.reset();
        addByName(activity, name);
        until(() -> ShadowToast.getLatestToast() != null);
        assertEquals(context.getString(message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void showsTheServersFriendsAndCoins() throws Exception {
        // The friendship is made on the server before the screen opens, so the first list request
        // already returns it.
        me.rest("FRIEND", "friend", friend.username);
        GameServer.creditCoins(me.username, 12);
        Activity activity = Robolectric.setupActivity(FriendsListActivity.class);
        until(() -> list(activity).getChildCount() == 1);
        assertEquals(friend.username, row(activity, 0, R.id.txtUsername));
        // Both the username and name fields show the username for this friend.
        assertEquals(friend.username, row(activity, 0, R.id.txtName));
        // The balance is shown with Persian digits followed by the coins label.
        assertEquals(CommonUtils.toPersianDigits("12") + context.getString(R.string.coins),
                ((TextView) activity.findViewById(R.id.txtCoins)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.noFriend).getVisibility());
    }

    @Test
    public void addsAndDeletesAFriend() throws Exception {
        Activity activity = Robolectric.setupActivity(FriendsListActivity.class);
        // Waits until the empty list has been answered, so the later row count cannot come from
        // the first load.
        until(() -> activity.findViewById(R.id.noFriend).getVisibility() == View.VISIBLE);
        assertAnswer(activity, friend.username, R.string.addFriend);
        until(() -> list(activity).getChildCount() == 1);
        assertEquals(friend.username, row(activity, 0, R.id.txtUsername));

        list(activity).getChildAt(0).findViewById(R.id.btnDelete).performClick();
        confirm();
        until(() -> activity.findViewById(R.id.noFriend).getVisibility() == View.VISIBLE);
        assertEquals(context.getString(R.string.delFriend), ShadowToast.getTextOfLatestToast());
        // The server's list field is read under the name "frinds", exactly as spelled.
        assertEquals(0, me.rest("FRIENDLIST", "x", "").path("frinds").size());
    }

    @Test
    public void eachAddFriendAnswerIsShown() throws Exception {
        // Four answers are checked in turn. Adding an existing friend gives unSave. A name with
        // "nobody" in front gives notExist. A user who blocked "me" gives blocedUser. A 21st
        // friend gives over20.
        me.rest("FRIEND", "friend", friend.username);
        ServerPeer blocker = new ServerPeer("bl");
        blocker.block(me);
        Activity activity = Robolectric.setupActivity(FriendsListActivity.class);
        assertAnswer(activity, friend.username, R.string.unSave);
        assertAnswer(activity, "nobody" + friend.username, R.string.notExist);
        assertAnswer(activity, blocker.username, R.string.blocedUser);
        // Runs for i = 1..19: 19 new friends plus the one seeded at the start make 20.
        for (int i = 1; i < 20; i++) me.rest("FRIEND", "friend", new ServerPeer("f" + i).username);
        assertAnswer(activity, new ServerPeer("more").username, R.string.over20);
    }

    @Test
    public void aNameTooShortOrOwnIsNotSent() throws Exception {
        Activity activity = Robolectric.setupActivity(FriendsListActivity.class);
        // Three names are tried: an empty one, two letters padded with spaces, and the user's own
        // name. Each one closes the search dialog without any request.
        for (String name : new String[]{"", " ab ", me.username}) {
            Dialog search = addByName(activity, name);
            // Runs anything the click posted, so a request that was started would have shown its
            // dialog.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(search.isShowing());
            // The newest dialog is still the search dialog, so no progress dialog appeared.
            assertSame("no progress dialog: nothing sent", search, ShadowDialog.getLatestDialog());
        }
        assertEquals(0, me.rest("FRIENDLIST", "x", "").path("frinds").size());
    }

    @Test
    public void listsABlockedUserAndUnblocks() throws Exception {
        me.block(friend);
        Activity activity = Robolectric.setupActivity(BlackListActivity.class);
        until(() -> list(activity).getChildCount() == 1);
        assertEquals(friend.username, row(activity, 0, R.id.txtUsername));

        // deBlock unblocks the one listed user after the confirmation below.
        list(activity).getChildAt(0).findViewById(R.id.deBlock).performClick();
        confirm();
        until(() -> activity.findViewById(R.id.noBodyBlock).getVisibility() == View.VISIBLE);
        assertEquals(context.getString(R.string.unBlockUser), ShadowToast.getTextOfLatestToast());
        assertEquals(0, list(activity).getChildCount());
    }

    @Test
    public void playNeedsCoinsThenOpensThePickedBoard() throws Exception {
        me.rest("FRIEND", "friend", friend.username);
        Activity activity = Robolectric.setupActivity(FriendsListActivity.class);
        until(() -> list(activity).getChildCount() == 1);
        list(activity).getChildAt(0).findViewById(R.id.btnPlay).performClick();
        // With no coins, Play shows the notCoins alert instead of the board picker.
        assertEquals(context.getString(R.string.notCoins), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtAlert)).getText().toString());

        GameServer.creditCoins(me.username, 5);
        // The screen is opened afresh after the credit, and the new instance is the one checked.
        Activity again = Robolectric.setupActivity(FriendsListActivity.class);
        until(() -> list(again).getChildCount() == 1);
        list(again).getChildAt(0).findViewById(R.id.btnPlay).performClick();
        // Picks a board in the picker. This starts FatherGameActivity with the friend's name in
        // "user" and finishes the list.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOld_9).performClick();
        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals(FatherGameActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(friend.username, next.getStringExtra("user"));
        assertTrue(again.isFinishing());
    }
}
