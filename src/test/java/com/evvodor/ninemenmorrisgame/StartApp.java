/*
 * Runs the app from SplashActivity under Robolectric with native graphics and steps through up to
 * ten screens. At each step the main looper idles and actAsNewUser optionally presses through the
 * new-user path. The step then takes the next started intent, prints the screen's class and saves
 * its picture through save. Finally it builds the next activity from that intent, and the run
 * stops when a screen starts nothing.
 */
package com.evvodor.ninemenmorrisgame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvodor.ninemenmorrisgame.activities.SignupActivity;
import com.evvodor.ninemenmorrisgame.activities.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): launches the app as Android does, under Robolectric, from SplashActivity,
 * follows each started activity, prints its name and saves a picture of each screen under target/screens.
 * With -Dstart.guest=NAME it acts as a new user: agrees on Privacy, picks guest on Login, and on Signup
 * types NAME, picks the first avatar and signs up, waiting for the server's answers.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        String guest = System.getProperty("start.guest");
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The ten-screen limit ends the run even if screens keep starting one another.
        for (int screen = 1; activity != null && screen <= 10; screen++) {
            // A short idle lets the screen lay out before any button is clicked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            if (guest != null)
                actAsNewUser(activity, guest);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Intent next = shadowOf(activity).getNextStartedActivity();
            // In guest mode, server replies come from other threads. The loop waits up to 30 × 100
            // ms = 3 more seconds, idling the looper between checks.
            for (int i = 0; guest != null && next == null && i < 30; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(activity).getNextStartedActivity();
            }
            System.out.println("Screen " + screen + ": " + activity.getClass().getSimpleName());
            save(activity, screen);
            // The class is loaded by name from the intent's component and built with that same
            // intent, so its extras carry over.
            activity = next == null ? null : Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
    }

    static void actAsNewUser(Activity activity, String name) {
        if (activity instanceof SignupActivity) {
            ((TextView) activity.findViewById(R.id.txtName)).setText(name);
            ((RecyclerView) activity.findViewById(R.id.avatorRec)).getChildAt(0).performClick();
        }
        // Clicks, in this order, whichever of these buttons the current screen has; a screen with
        // none of them is left alone.
        for (int id : new int[]{R.id.sinnUp, R.id.btnGuest, R.id.btnLogin}) {
            View button = activity.findViewById(id);
            if (button != null)
                button.performClick();
        }
    }

    static void save(Activity activity, int screen) throws Exception {
        View view = activity.getWindow().getDecorView();
        // Math.max(1, …) keeps the bitmap at least 1×1, because createBitmap rejects a zero size
        // when the window was never measured.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + screen + "-" + activity.getClass().getSimpleName() + ".png");
        // Creates target/screens if it is missing. A picture with the same number and screen name
        // is overwritten.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  picture: " + file.getPath());
    }
}
