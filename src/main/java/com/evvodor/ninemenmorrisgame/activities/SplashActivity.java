/*
 * Shows the splash layout for one second and then moves on. scheduleNextScreen posts a delayed
 * task that opens the game screen when a user is stored, uploading the FCM token first, or the
 * privacy screen otherwise. The splash finishes in both cases, so it does not stay behind the next
 * screen.
 */
package com.evvodor.ninemenmorrisgame.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

import com.evvodor.ninemenmorrisgame.R;
import com.evvodor.ninemenmorrisgame.common.CommonUtils;

import app.account.AccountUtils;

public class SplashActivity extends Activity {

    /**
     * The delay is in milliseconds, as postDelayed expects.
     */
    private final int splashDelay = 1000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        setContentView(R.layout.activty_splash);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        scheduleNextScreen();
    }

    /**
     * Opens the main screen for a stored user, otherwise the privacy screen, after a short delay.
     */
    void scheduleNextScreen() {
        // The no-argument Handler posts to the looper of the thread that calls this, which is the
        // main thread when called from onCreate.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                Intent mainIntent;

                if (AccountUtils.getStoredUser(SplashActivity.this) != null) {
                    // The application context is passed so the token upload is not tied to this
                    // short-lived activity.
                    CommonUtils.uploadFcmToken(SplashActivity.this.getApplicationContext(), false);
                    mainIntent = new Intent(SplashActivity.this, DozGameActivity.class);

                } else {
                    mainIntent = new Intent(SplashActivity.this, PrivacyActivity.class);
                }

                SplashActivity.this.startActivity(mainIntent);
                SplashActivity.this.finish();
            }
        }, splashDelay);


        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }
}
