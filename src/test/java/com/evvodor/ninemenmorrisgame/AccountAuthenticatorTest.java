/*
 * Robolectric test that binds GameAuthenticationService with the authenticator action and calls
 * addAccount on the returned binder for the app's account type. It checks that the answer bundle
 * holds a KEY_INTENT aimed at LoginActivity which the package manager can resolve. The answer has
 * to arrive before addAccount returns, because it is checked right after the call.
 */
package com.evvodor.ninemenmorrisgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.AccountManager;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.evvodor.ninemenmorrisgame.acount.GameAuthenticationService;
import com.evvodor.ninemenmorrisgame.activities.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.account.AccountUtils;

/** Android's account manager adds the game's account through GameAuthenticationService's binder. */
@RunWith(RobolectricTestRunner.class)
public class AccountAuthenticatorTest {
    @Test
    public void addingTheAccountFromSettingsOpensLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The authenticator's binder checks that the caller holds ACCOUNT_MANAGER, so the
        // permission is granted before the call.
        shadowOf(app).grantPermissions(Manifest.permission.ACCOUNT_MANAGER);
        Intent bind = new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT);
        IAccountAuthenticator binder = IAccountAuthenticator.Stub.asInterface(
                Robolectric.buildService(GameAuthenticationService.class).create().get().onBind(bind));
        // One-slot array so the anonymous callback can hand its bundle back to the test method.
        Bundle[] answer = new Bundle[1];
        binder.addAccount(new IAccountAuthenticatorResponse.Stub() {
            public void onResult(Bundle value) {
                answer[0] = value;
            }

            public void onRequestContinued() {
            }

            // Any error report fails the test at once, with the code and message in the failure
            // text.
            public void onError(int code, String message) {
                throw new AssertionError(code + " " + message);
            }
        }, AccountUtils.ACCOUNT_TYPE, null, null, new Bundle());
        assertNotNull("no answer", answer[0]);
        // The answer is expected to be an intent to open, not a finished account.
        Intent login = answer[0].getParcelable(AccountManager.KEY_INTENT, Intent.class);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // A non-null resolution shows the login activity is declared and reachable, not just
        // named.
        assertNotNull(app.getPackageManager().resolveActivity(login, 0));
    }
}
