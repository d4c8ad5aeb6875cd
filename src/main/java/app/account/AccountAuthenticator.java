/*
 * Answers the system AccountManager for the account type the app registers. addAccount does not
 * create an account itself: it returns an intent, and AccountManager launches that screen.
 * getAuthToken and hasFeatures give the same fixed answer whatever account or argument they
 * receive.
 */
package app.account;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evvodor.ninemenmorrisgame.activities.LoginActivity;

/**
 * Authenticator of the app's account type. The app keeps its accounts through AccountUtils: adding
 * one from the system opens LoginActivity, the account has no features and no auth tokens, and the
 * other requests are answered with nothing.
 */
public class AccountAuthenticator extends AbstractAccountAuthenticator {

    /**
     * Used only as the package context of the LoginActivity intent.
     */
    private final Context context;

    public AccountAuthenticator(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        return null;
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
                             String[] requiredFeatures, Bundle options) {
        // The caller's response object travels in the intent under
        // KEY_ACCOUNT_AUTHENTICATOR_RESPONSE next to the screen to open.
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
        Bundle result = new Bundle();
        result.putParcelable(AccountManager.KEY_INTENT, intent);
        return result;
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
        return null;
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) {
        Bundle result = new Bundle();
        // Every account and token type gets this same error bundle, with code
        // ERROR_CODE_UNSUPPORTED_OPERATION.
        result.putInt(AccountManager.KEY_ERROR_CODE, AccountManager.ERROR_CODE_UNSUPPORTED_OPERATION);
        result.putString(AccountManager.KEY_ERROR_MESSAGE, "no auth tokens");
        return result;
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        return null;
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) {
        return null;
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
        Bundle result = new Bundle();
        // False for any list of features, an empty list included.
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
        return result;
    }
}
