/*
 * Returns the binder of an AccountAuthenticator built on this service, making a new authenticator
 * on every onBind call.
 */
package com.evvodor.ninemenmorrisgame.acount;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.account.AccountAuthenticator;

public class GameAuthenticationService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        AccountAuthenticator authenticator = new AccountAuthenticator(this);
        return authenticator.getIBinder();
    }
}
