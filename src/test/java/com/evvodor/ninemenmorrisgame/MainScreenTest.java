/*
 * Drives DozGameActivity's console tab, and the settings, help and about screens, against the
 * in-process GameServer. Accounts come from ServerPeer, and profile fields are read back through
 * SignupTest.profile. Most tests open the main screen with MainScreenHelper.open, wait with until
 * for the parts the network fills, then click and check toasts, dialogs, shared preferences,
 * server state and the Intents recorded on the application's shadow. Each started() or
 * getNextStartedActivity call consumes one recorded Intent, so the calls must follow the clicks in
 * the same order.
 */
package com.evvodor.ninemenmorrisgame;

import static com.evvodor.ninemenmorrisgame.MainScreenHelper.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvodor.ninemenmorrisgame.activities.AboutActivity;
import com.evvodor.ninemenmorrisgame.activities.DozGameActivity;
import com.evvodor.ninemenmorrisgame.activities.FatherGameActivity;
import com.evvodor.ninemenmorrisgame.activities.FriendsListActivity;
import com.evvodor.ninemenmorrisgame.activities.GameActivity;
import com.evvodor.ninemenmorrisgame.activities.HelpActivity;
import com.evvodor.ninemenmorrisgame.activities.LoginActivity;
import com.evvodor.ninemenmorrisgame.activities.SettingActivity;
import com.evvodor.ninemenmorrisgame.api.ApiClient;
import com.evvodor.ninemenmorrisgame.common.CommonUtils;
import com.evvodor.ninemenmorrisgame.common.PrefsHelper;
import com.evvodor.ninemenmorrisgame.common.model.DozProfileResponse;
import com.evvodor.ninemenmorrisgame.common.model.ProfileRequest;
import com.evvodor.ninemenmorrisgame.common.response.FcmMessage;
import com.evvodor.ninemenmorrisgame.fragments.DozGameConsoleFragment;
import com.fasterxml.jackson.databind.JsonNode;

import io.socket.client.Socket;

import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.account.AccountUtils;
import cn.pedant.SweetAlert.SweetAlertDialog;

/** The main screen's console items, the settings, help and about screens, against the server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The main screen's console for the user, once the profile has filled its header. */
    private static View console(DozGameActivity main, ServerPeer me) throws InterruptedException {
        // Page 0 is the console. Its view already exists because open idled after switching.
        View view = MainScreenHelper.<DozGameConsoleFragment>page(main, 0).getView();
        // The header counts as filled only once it shows the user's name after the literal
        // "username : " prefix.
        until("header", () -> text(view, R.id.txtUserName).equals("username : " + me.username));
        return view;
    }

    private String started() {
        // Activity starts are recorded on the application's shadow. This consumes the next one,
        // and it throws if none was started.
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void theProfileFillsTheHeaderAndTheRecentOpponents() throws Exception {
        ServerPeer me = new ServerPeer("con"), opp = new ServerPeer("opp");
        // Records a finished game between the two accounts on the server, so opp appears among the
        // recent opponents. The same number is passed to opp.connect below.
        RecordsTabTest.finishGame(8410, me, opp);
        DozGameActivity main = MainScreenHelper.open(me.user(), 0);
        View view = console(main, me);
        JsonNode info = SignupTest.profile(me.user());
        // The name line joins the username, the rate label and the server's rate.
        assertEquals(me.username + "-" + app.getString(R.string.rate) + " : " + info.path("rate").asText(), text(view, R.id.txtName));
        RecyclerView players = view.findViewById(R.id.recyclerView);
        until("opponents", () -> players.getChildCount() == 1);
        assertEquals(opp.username, text(players.getChildAt(0), R.id.name));
        // Recent opponents are also saved under the "plLastDOT" preference.
        assertTrue(app.getSharedPreferences("plLastDOT", Context.MODE_PRIVATE).getString("plLastDOT", "").contains(opp.username));
        // The live badge is hidden while opp has no connection.
        assertEquals(View.GONE, players.getChildAt(0).findViewById(R.id.live).getVisibility());

        // The opponent comes online and the profile is answered again: the same row gets its badge.
        Socket socket = opp.connect(8410, new LinkedBlockingQueue<>());
        try {
            ProfileRequest request = new ProfileRequest();
            request.setUsername(me.username);
            request.setPassword(me.password);
            // Requests the profile again, with the activity as both context and callback. The same
            // first row must then show its badge.
            ApiClient.fetchProfile(main, request, DozProfileResponse.class, main);
            until("online badge", () -> players.getChildAt(0).findViewById(R.id.live).getVisibility() == View.VISIBLE);
        } finally {
            // The socket is closed even on failure, so no connection outlives the test.
            socket.close();
        }
    }

    @Test
    public void changeProfileSendsTheNameAndAvatar() throws Exception {
        ServerPeer me = new ServerPeer("chg");
        DozGameActivity main = MainScreenHelper.open(me.user(), 0);
        console(main, me).findViewById(R.id.imgProfile).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editUserName)).setText("Reza");
        dialog.findViewById(R.id.btnOk).performClick();
        // Ok without an avatar shows notAvatarEnterd and keeps the dialog open.
        assertEquals(app.getString(R.string.notAvatarEnterd), ShadowToast.getTextOfLatestToast());
        // Lays out the avatar list, so child 1 exists before it is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) dialog.findViewById(R.id.avatorRec)).getChildAt(1).performClick();
        dialog.findViewById(R.id.btnOk).performClick();
        assertFalse(dialog.isShowing());
        until("saved", () -> app.getString(R.string.changeProfileInfo).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("2", main.getProfileResponse().getInfo().getAvatar());
        JsonNode info = SignupTest.profile(me.user());
        assertEquals("Reza", info.path("name").asText());
        assertEquals("2", info.path("avatar").asText());
    }

    @Test
    public void logoutRemovesTheAccountAndReturnsToLogin() throws Exception {
        DozGameActivity main = MainScreenHelper.open(new ServerPeer("out").user(), 0);
        MainScreenHelper.<DozGameConsoleFragment>page(main, 0).getView().findViewById(R.id.btnLogout).performClick();
        SweetAlertDialog confirm = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        confirm.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertFalse(AccountUtils.hasAccount(app));
        assertEquals(LoginActivity.class.getName(), started());
        assertTrue(main.isFinishing());
    }

    @Test
    public void theConsoleButtonsOpenTheirDialogsScreensAndIntents() throws Exception {
        ServerPeer me = new ServerPeer("btn");
        // Records are seeded into "scoredot" before the screen opens.
        app.getSharedPreferences("scoredot", Context.MODE_PRIVATE).edit()
                .putString("scoredot", "{\"records\":{\"windot\":\"21\",\"lostdot\":\"3\"}}").commit();
        DozGameActivity main = MainScreenHelper.open(me.user(), 0);
        View view = MainScreenHelper.<DozGameConsoleFragment>page(main, 0).getView();
        view.findViewById(R.id.btnSelectDotComputer).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.mstButton));
        // Each pair is a button and the number of rows its dialog's winners list must show.
        int[][] levels = {{R.id.btnSelectDot, 3}, {R.id.btnLigPlay_9, 2}};
        for (int[] level : levels) {
            view.findViewById(level[0]).performClick();
            // Lets the list lay out its rows before they are counted.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(level[1], ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.winners)).getChildCount());
        }
        view.findViewById(R.id.btnSelectUser).performClick();
        assertEquals(FriendsListActivity.class.getName(), started());
        view.findViewById(R.id.btnInveit).performClick();
        Intent invite = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, invite.getAction());
        // The share text carries the user's name.
        assertTrue(invite.getStringExtra(Intent.EXTRA_TEXT).contains(me.username));
        view.findViewById(R.id.btnSelectLudo).performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        // The store Intent's data is preLink followed by the other game's package, and it targets
        // one store package.
        assertEquals(app.getString(R.string.preLink) + "com.evvodor.ludo", store.getDataString());
        assertEquals("com.android.vending", store.getPackage());
        assertEquals(View.VISIBLE, view.findViewById(R.id.btnRateTheApp).getVisibility());
        view.findViewById(R.id.btnRateG).performClick();
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(app).getNextStartedActivity().getDataString());

        main.findViewById(R.id.btnAbout).performClick();
        // About is built from the Intent that btnAbout recorded.
        Activity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals(app.getString(R.string.app_name), text(about.getWindow().getDecorView(), R.id.appName));
        about.findViewById(R.id.btnBack).performClick();
        assertTrue(about.isFinishing());
        Activity help = Robolectric.setupActivity(HelpActivity.class);
        assertFalse(text(help.getWindow().getDecorView(), R.id.rouls).isEmpty());
        // Help's toolbar back button is reached through the private field "mNavButtonView";
        // clicking it finishes the screen.
        ReflectionHelpers.<View>getField(help.findViewById(R.id.toolbar), "mNavButtonView").performClick();
        assertTrue(help.isFinishing());
    }

    @Test
    public void anInviteOpenedFromItsNotificationGoesOnToItsGame() throws Exception {
        // A count of 0 must open FatherGameActivity and 9 must open GameActivity, both with
        // request code 521 and the invite's room.
        for (int count : new int[]{0, 9}) {
            FcmMessage invite = CommonUtils.fromJson("{\"room\":\"r" + count + "\",\"count\":" + count + "}", FcmMessage.class);
            ActivityController<DozGameActivity> main = Robolectric.buildActivity(DozGameActivity.class,
                    new Intent(app, DozGameActivity.class).putExtra("fcm", invite)).setup();
            // The static flag is false while the screen lives. It is true again after each
            // destroy, so this check in the second pass shows that setup resets it.
            assertFalse(DozGameActivity.destroy);
            IntentForResult game = shadowOf(main.get()).getNextStartedActivityForResult();
            assertEquals(521, game.requestCode);
            assertEquals((count == 0 ? FatherGameActivity.class : GameActivity.class).getName(), game.intent.getComponent().getClassName());
            assertEquals("r" + count, ((FcmMessage) game.intent.getSerializableExtra("fcm")).getRoom());
            main.pause().stop().destroy();
            assertTrue(DozGameActivity.destroy);
        }
    }

    @Test
    public void settingsWriteTheirPrefsAndBackSendsTheChatState() throws Exception {
        ServerPeer me = new ServerPeer("set");
        AccountUtils.saveUser(app, me.user());
        Activity settings = Robolectric.setupActivity(SettingActivity.class);
        int[] switches = {R.id.swNotification, R.id.swSound, R.id.swRandomGame, R.id.swVibre, R.id.swAddFriend, R.id.swDisableChat, R.id.btnFreeChat};
        for (int id : switches)
            settings.findViewById(id).performClick();
        // Every switch starts off, so one click each turns all seven preferences on.
        for (String pref : new String[]{"notification", "sound", "random", "vibre", "addFried", "chatstate", "freeChat"})
            assertTrue(pref, PrefsHelper.getBoolean(app, pref));
        assertEquals(View.GONE, settings.findViewById(R.id.chatType).getVisibility());
        settings.findViewById(R.id.btnBack).performClick();
        assertTrue(settings.isFinishing());
        // The server's chat_state must reach "7", the bitwise OR of 1, 2 and 4 named in the wait
        // message.
        until("chat state 1|2|4", () -> "7".equals(chatState(me)));
    }

    /**
     * Any failure gives null, so until keeps polling instead of throwing.
     */
    private static String chatState(ServerPeer me) {
        try {
            return SignupTest.profile(me.user()).path("chat_state").asText();
        } catch (Exception e) {
            return null;
        }
    }
}
