/*
 * Checks where SplashActivity leads: to PrivacyActivity with no stored account, and to
 * DozGameActivity with one saved through AccountUtils. nextScreen advances the main looper by two
 * seconds of virtual time so the splash's delayed start runs, then reads the started activity's
 * class.
 */
package com.evvodor.ninemenmorrisgame;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.evvodor.ninemenmorrisgame.activities.DozGameActivity;
import com.evvodor.ninemenmorrisgame.activities.PrivacyActivity;
import com.evvodor.ninemenmorrisgame.activities.SplashActivity;
import com.evvodor.ninemenmorrisgame.common.data.User;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.account.AccountUtils;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    static String nextScreen(Activity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // If nothing started in that time, getNextStartedActivity gives null and the test fails
        // with NullPointerException.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void withoutAccountTheSplashLandsOnPrivacy() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(PrivacyActivity.class.getName(), nextScreen(splash));
    }

    @Test
    public void withStoredAccountTheSplashLandsOnTheMainScreen() {
        User user = new User();
        user.setUsername("ali");
        user.setPassword("secret");
        AccountUtils.saveUser(RuntimeEnvironment.getApplication(), user);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(DozGameActivity.class.getName(), nextScreen(splash));
    }
}
