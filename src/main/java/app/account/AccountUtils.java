/*
 * Reads and writes one stored account through the system AccountManager. saveUser removes every
 * account of ACCOUNT_TYPE before adding the new one, so this code leaves at most one behind.
 * getAccount takes the first one, and getStoredUser rebuilds a User from its name and password, or
 * returns null when there is none.
 */
package app.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import com.evvodor.ninemenmorrisgame.common.data.User;

/**
 * The signed-in player, kept as the one account of this app's type: the account name is the
 * username and the account password is the password.
 */
public class AccountUtils {

    public static final String ACCOUNT_TYPE = "com.evvodor.ninemenmorrisgame";

    private static Account getAccount(Context context) {
        Account[] accounts = AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE);
        // With several accounts of the type, the first the system lists wins; with none the result
        // is null.
        return accounts.length > 0 ? accounts[0] : null;
    }

    public static boolean hasAccount(Context context) {
        return getAccount(context) != null;
    }

    public static User getStoredUser(Context context) {
        Account account = getAccount(context);
        if (account == null)
            return null;
        User user = new User();
        user.setUsername(account.name);
        // The password is read back from AccountManager each time; nothing is cached here.
        user.setPassword(AccountManager.get(context).getPassword(account));
        return user;
    }

    public static void saveUser(Context context, User user) {
        // Removing first means a new user replaces the old one rather than sitting beside it.
        removeAccounts(context);
        AccountManager.get(context).addAccountExplicitly(new Account(user.getUsername(), ACCOUNT_TYPE), user.getPassword(), null);
    }

    public static void removeAccounts(Context context) {
        AccountManager accountManager = AccountManager.get(context);
        for (Account account : accountManager.getAccountsByType(ACCOUNT_TYPE))
            accountManager.removeAccountExplicitly(account);
    }
}
