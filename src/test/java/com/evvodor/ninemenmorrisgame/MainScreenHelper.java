/*
 * Static helpers shared by main-screen tests. open() saves the account, builds DozGameActivity
 * through its full setup and switches the ViewPager. page() takes a tab's fragment from the
 * activity's private adapter. until() waits for network replies within a fixed bound, and
 * alertText() reads the newest alert dialog.
 */
package com.evvodor.ninemenmorrisgame;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.evvodor.ninemenmorrisgame.activities.DozGameActivity;
import com.evvodor.ninemenmorrisgame.common.data.User;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import app.account.AccountUtils;

/** The main screen opened on one of its tabs for a user, and bounded waits for its answers. */
final class MainScreenHelper {
    private MainScreenHelper() {
    }

    /** Stores the account and opens the main screen on tab page (0 console, 1 records, 2 shop). */
    static DozGameActivity open(User user, int page) {
        // The account is stored before the build, so it is present from the activity's first
        // callback.
        AccountUtils.saveUser(RuntimeEnvironment.getApplication(), user);
        DozGameActivity main = Robolectric.buildActivity(DozGameActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(page);
        // Runs the work the page switch posted, so the chosen page's view exists on return.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T page(DozGameActivity main, int page) {
        // The cast is unchecked: if T does not match the fragment at that page, a
        // ClassCastException appears at the caller's assignment. The adapter is the private field
        // "adapter".
        return (T) ((FragmentPagerItemAdapter) ReflectionHelpers.getField(main, "adapter")).getPage(page);
    }

    /** Idles the main looper until the condition holds (network replies arrive from other threads). */
    static void until(String what, BooleanSupplier condition) throws InterruptedException {
        // Runs at most 300 passes of 20 ms looper time plus a 20 ms sleep: about 6 s of looper
        // time and at least 6 s of real time.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue("timed out waiting: " + what, condition.getAsBoolean());
    }

    /** The text of the latest dialog's txtAlert, or null. */
    static String alertText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Gives null when there is no dialog, when it is not showing, or when it has no txtAlert.
        TextView text = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.txtAlert);
        return text == null ? null : text.getText().toString();
    }
}
