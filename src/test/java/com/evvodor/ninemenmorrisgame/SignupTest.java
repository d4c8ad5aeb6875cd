/*
 * Robolectric tests of the sign-up path from PrivacyActivity through LoginActivity and
 * SignupActivity to DozGameActivity, checked against GameServer's records. Each test gets a new
 * ANDROID_ID in @Before. GameServer therefore sees an unknown device unless a test signs up twice.
 * login builds each screen from the intent the previous screen started, and signUp fills in and
 * submits the form. startedFrom polls until the next activity starts. profile reads the stored
 * account back over REST, and warning reads the latest SweetAlertDialog.
 */
package com.evvodor.ninemenmorrisgame;

import static com.evvodor.ninemenmorrisgame.MainScreenHelper.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvodor.ninemenmorrisgame.activities.DozGameActivity;
import com.evvodor.ninemenmorrisgame.activities.LoginActivity;
import com.evvodor.ninemenmorrisgame.activities.PrivacyActivity;
import com.evvodor.ninemenmorrisgame.activities.SignupActivity;
import com.evvodor.ninemenmorrisgame.common.PrefsHelper;
import com.evvodor.ninemenmorrisgame.common.data.User;
import com.fasterxml.jackson.databind.JsonNode;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.account.AccountUtils;
import cn.pedant.SweetAlert.SweetAlertDialog;
import gameserver.GameServer;

/** Privacy -> Login -> Signup -> the main screen, against the server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SignupTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private String device;

    @Before
    public void freshDevice() {
        // One ID per test keeps device history from leaking between tests. Within a test the ID
        // stays fixed, which the old-account test relies on.
        device = UUID.randomUUID().toString();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, device);
    }

    /** Agrees on Privacy and presses the Login button; returns the Signup screen it starts. */
    private static SignupActivity login(int button) {
        PrivacyActivity privacy = Robolectric.setupActivity(PrivacyActivity.class);
        // Pressing sinnUp on Privacy starts Login, and that started intent becomes Login's own
        // intent.
        privacy.findViewById(R.id.sinnUp).performClick();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(privacy).getNextStartedActivity()).setup().get();
        login.findViewById(button).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        // Returns null when the pressed button starts nothing, as the Google button does with no
        // Google account on the device.
        return next == null ? null : Robolectric.buildActivity(SignupActivity.class, next).setup().get();
    }

    /** Types the name, picks the avatar at that position (-1: none) and presses sign-up. */
    private static void signUp(SignupActivity signup, String name, int avatar) {
        ((TextView) signup.findViewById(R.id.txtName)).setText(name);
        // The avatar index is a RecyclerView child position, so the rows must already be laid out.
        // A value of -1 leaves the avatar unpicked.
        if (avatar >= 0)
            ((RecyclerView) signup.findViewById(R.id.avatorRec)).getChildAt(avatar).performClick();
        signup.findViewById(R.id.btnLogin).performClick();
    }

    private static String startedFrom(SignupActivity signup) throws InterruptedException {
        // The next screen starts only after GameServer answers. peek leaves the intent in place
        // for getNextStartedActivity to consume.
        until("next screen", () -> shadowOf(signup).peekNextStartedActivity() != null);
        return shadowOf(signup).getNextStartedActivity().getComponent().getClassName();
    }

    static JsonNode profile(User user) throws Exception {
        // PROFILEDOT with the stored credentials returns the server's copy of the name and avatar
        // under info.
        return ServerPeer.post("PROFILEDOT", ServerPeer.M.createObjectNode().put("username", user.getUsername())
                .put("password", user.getPassword())).path("info");
    }

    private static String warning() {
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        // Gives null for a dismissed dialog, so an old warning is never read as a new one.
        return dialog.isShowing() ? dialog.getContentText() : null;
    }

    @Test
    public void aGuestSignsUpAndReachesTheMainScreenWithTheUserStored() throws Exception {
        PrivacyActivity privacy = Robolectric.setupActivity(PrivacyActivity.class);
        // agrText opens the agreement outside the app, which here shows up only as a VIEW intent.
        privacy.findViewById(R.id.agrText).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(privacy).getNextStartedActivity().getAction());

        SignupActivity signup = login(R.id.btnGuest);
        // A guest starts with the profile letter G.
        assertEquals("G", ((TextView) signup.findViewById(R.id.chProfile)).getText().toString());
        // The name is sent trimmed and comes back as "Sara". Avatar position 2 is stored as "3".
        signUp(signup, " Sara ", 2);
        assertEquals(DozGameActivity.class.getName(), startedFrom(signup));
        assertTrue(signup.isFinishing());
        User user = AccountUtils.getStoredUser(app);
        JsonNode info = profile(user);
        assertEquals("Sara", info.path("name").asText());
        assertEquals("3", info.path("avatar").asText());
        AtomicReference<String> token = new AtomicReference<>();
        // The token is read after sign-up. The wait ends once GameServer holds the same token for
        // this user.
        FirebaseMessaging.getInstance().getToken().addOnSuccessListener(token::set);
        until("token upload", () -> token.get().equals(GameServer.token(user.getUsername())));
    }

    @Test
    public void anEmptyNameOrNoAvatarIsRefusedWithAWarning() {
        SignupActivity signup = login(R.id.btnGuest);
        // Each invalid form shows its own warning and starts nothing. Three spaces count as an
        // empty name.
        signUp(signup, "Sara", -1);
        assertEquals(app.getString(R.string.enterAvatar), warning());
        // Dismissing the first warning makes warning() see only a dialog shown by the second
        // attempt.
        ShadowDialog.getLatestDialog().dismiss();
        signUp(signup, "   ", 0);
        assertEquals(app.getString(R.string.enterName), warning());
        assertNull(shadowOf(signup).getNextStartedActivity());
        assertFalse(AccountUtils.hasAccount(app));
    }

    @Test
    public void aDeviceThatSignedUpBeforeChoosesANewOrItsOldAccount() throws Exception {
        SignupActivity signup = login(R.id.btnGuest);
        signUp(signup, "Old", 0);
        // Used here only to wait until the first sign-up has finished and the account is stored.
        startedFrom(signup);
        User old = AccountUtils.getStoredUser(app);

        signup = login(R.id.btnGuest);
        signUp(signup, "Other", 1);
        // A second sign-up from the same ANDROID_ID brings up a dialog offering either the old
        // account or a new one.
        until("register dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.buttonOldAcount) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOldAcount).performClick();
        Dialog accounts = ShadowDialog.getLatestDialog();
        RecyclerView rows = accounts.findViewById(R.id.winners);
        // Idling lets the accounts list bind its rows before they are counted.
        shadowOf(Looper.getMainLooper()).idle();
        // This device has exactly one earlier account, and choosing it restores that account as
        // the stored user.
        assertEquals(1, rows.getChildCount());
        assertEquals(old.getUsername(), ((TextView) rows.getChildAt(0).findViewById(R.id.txtUsername)).getText().toString());
        rows.getChildAt(0).performClick();
        assertEquals(DozGameActivity.class.getName(), startedFrom(signup));
        // Every dialog opened during the choice must be closed once the main screen starts.
        assertEquals("dialogs left on screen", 0, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
        assertEquals(old.getUsername(), AccountUtils.getStoredUser(app).getUsername());

        signup = login(R.id.btnGuest);
        signUp(signup, "Other", 1);
        until("register dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.buttonNewAccount) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonNewAccount).performClick();
        assertEquals(DozGameActivity.class.getName(), startedFrom(signup));
        assertEquals("dialogs left on screen", 0, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
        // The new account gets a fresh username but keeps the name typed on this attempt.
        assertNotEquals(old.getUsername(), AccountUtils.getStoredUser(app).getUsername());
        assertEquals("Other", profile(AccountUtils.getStoredUser(app)).path("name").asText());
    }

    @Test
    public void aBlockedDeviceOrNoServerOnlyGetsAToast() throws Exception {
        // blockedDevices holds ANDROID_ID values. Adding this test's ID makes GameServer refuse
        // the sign-up, which the app reports with pleaseReTry.
        GameServer.blockedDevices.add(device);
        SignupActivity signup = login(R.id.btnGuest);
        signUp(signup, "Sara", 0);
        until("blocked toast", () -> app.getString(R.string.pleaseReTry).equals(ShadowToast.getTextOfLatestToast()));

        // Waits until extraApi has been saved, so the value written next is not overwritten by
        // that save.
        until("server settings", () -> PrefsHelper.getString(app, "extraApi") != null);
        PrefsHelper.save(app, "extraApi", "http://127.0.0.1:1");
        signup.findViewById(R.id.btnLogin).performClick();
        until("no-server toast", () -> app.getString(R.string.canNotConnect).equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the button is enabled again, no screen starts and no account is
        // stored.
        assertTrue(signup.findViewById(R.id.btnLogin).isEnabled());
        assertNull(shadowOf(signup).getNextStartedActivity());
        assertFalse(AccountUtils.hasAccount(app));
    }

    @Test
    public void aGoogleAccountSignsUpUnderItsEmailAndWithoutOneLoginStays() throws Exception {
        assertNull(login(R.id.btnGoogle));
        String email = "g" + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
        // The email is random, so runs do not collide on GameServer. The account type is
        // com.google.
        AccountManager.get(app).addAccountExplicitly(new Account(email, "com.google"), null, null);
        SignupActivity signup = login(R.id.btnGoogle);
        assertEquals(email, ((TextView) signup.findViewById(R.id.txtUsername)).getText().toString());
        // The profile letter is the email's first character in upper case; since every email here
        // starts with g, it is G.
        assertEquals(email.substring(0, 1).toUpperCase(), ((TextView) signup.findViewById(R.id.chProfile)).getText().toString());
        signUp(signup, "Gina", 3);
        assertEquals(DozGameActivity.class.getName(), startedFrom(signup));
        // The stored username is the email itself.
        assertEquals(email, AccountUtils.getStoredUser(app).getUsername());
    }
}
