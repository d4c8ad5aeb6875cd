/*
 * Robolectric tests of the main screen's ads. Each test sets a network order per zone through
 * WaterfallApi, and can set no-fill on a network's SDK. It then builds DozGameActivity and checks
 * the banner slot, or the game intent started after a rewarded video. Because the waterfall orders
 * and no-fill flags are static, fillAgain restores them after every test.
 */
package com.evvodor.ninemenmorrisgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.chartboost.sdk.Chartboost;
import com.evvodor.ninemenmorrisgame.activities.DozGameActivity;
import com.evvodor.ninemenmorrisgame.activities.GameActivity;
import com.evvodor.ninemenmorrisgame.api.ApiClient;
import com.evvodor.ninemenmorrisgame.common.CommonUtils;
import com.evvodor.ninemenmorrisgame.common.data.LoginResult;
import com.evvodor.ninemenmorrisgame.common.model.SignUpRequset;
import com.evvodor.ninemenmorrisgame.fragments.DozGameConsoleFragment;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.out.MBBannerView;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.account.AccountUtils;
import ir.tapsell.plus.model.AdNetworkEnum;
import ir.tapsell.plus.network.WaterfallApi;

/** The banner and the rewarded video of the main screen through the waterfall and each network's adapter. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Zone ids used as keys when setting each zone's network order.
     */
    private static final String BANNER = "YOUR_STANDARD_BANNER_ZONE_ID", VIDEO = "YOUR_REWARDED_VIDEO_ZONE_ID";

    /**
     * Without this reset, one test's no-fill flags or custom order would leak into the next.
     */
    @After
    public void fillAgain() {
        MobileAds.setNoFill(false);
        Chartboost.setNoFill(false);
        MBridgeSDK.setNoFill(false);
        WaterfallApi.setWaterfall(BANNER, WaterfallApi.defaultOrder);
        WaterfallApi.setWaterfall(VIDEO, WaterfallApi.defaultOrder);
    }

    private static ActivityController<DozGameActivity> mainScreen() {
        // setup drives the activity through create, start and resume, and idling the main looper
        // then runs the posted ad loads.
        ActivityController<DozGameActivity> controller = Robolectric.buildActivity(DozGameActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static ViewGroup bannerSlot(DozGameActivity activity) {
        // The banner slot sits in the view of the pager's first page.
        return MainScreenHelper.<DozGameConsoleFragment>page(activity, 0).getView().findViewById(R.id.standardBanner);
    }

    /** A game ends with "see an ad" (GameActivity.showAd): its extras come back to the main screen as result 521. */
    private static Intent watchVideo(DozGameActivity activity) {
        CommonUtils.startGame(activity, true, false, 1, 9, true, null);
        // The started game intent is taken from the shadow, not really launched.
        Intent game = shadowOf(activity).getNextStartedActivity();
        // Returns the game's own extras as the result data with RESULT_OK, which stands in for a
        // finished game.
        shadowOf(activity).receiveResult(game, Activity.RESULT_OK, new Intent().putExtras(game));
        shadowOf(Looper.getMainLooper()).idle();
        return game;
    }

    @Test
    public void theBannerShowsInItsSlotThroughAdMobAndMintegralAndGoesWithTheScreen() {
        // Each network gets a fresh main screen, so the two checks share no banner.
        for (AdNetworkEnum network : new AdNetworkEnum[]{AdNetworkEnum.AD_MOB, AdNetworkEnum.MINTEGRAL}) {
            WaterfallApi.setWaterfall(BANNER, network);
            ActivityController<DozGameActivity> controller = mainScreen();
            ViewGroup slot = bannerSlot(controller.get());
            assertEquals(1, slot.getChildCount());
            assertEquals(network == AdNetworkEnum.AD_MOB ? AdView.class : MBBannerView.class, slot.getChildAt(0).getClass());
            // Destroying the screen must empty the slot, which shows the banner is removed with
            // it.
            controller.pause().stop().destroy();
            assertEquals(0, slot.getChildCount());
        }
    }

    @Test
    public void aNetworkWithNoFillFallsToTheNext() {
        // AdMob is out of fill here, and the expected banner is Mintegral's, the last network in
        // this order.
        WaterfallApi.setWaterfall(BANNER, AdNetworkEnum.AD_MOB, AdNetworkEnum.CHARTBOOST, AdNetworkEnum.MINTEGRAL);
        MobileAds.setNoFill(true);
        ViewGroup slot = bannerSlot(mainScreen().get());
        assertEquals(1, slot.getChildCount());
        assertTrue(slot.getChildAt(0) instanceof MBBannerView);
    }

    @Test
    public void theRewardedVideoRewardsThroughEachNetworkAndTheGameStartsAgainWithItsResponseId() throws Exception {
        // A guest user is signed up through the server and saved as the account before the loop.
        // await from ApiClientServerTest polls until that answer arrives.
        SignUpRequset request = new SignUpRequset();
        request.setName("Viewer");
        request.setUserType(SignUpRequset.GaustUser);
        AtomicReference<Object[]> signUp = new AtomicReference<>();
        ApiClient.signUp(RuntimeEnvironment.getApplication(), request, LoginResult.class, (endpoint, data, error) -> signUp.set(new Object[]{data}));
        AccountUtils.saveUser(RuntimeEnvironment.getApplication(), ((LoginResult) ApiClientServerTest.await(signUp)[0]).getUserinfo());
        Set<String> responseIds = new HashSet<>();
        // Runs the whole reward flow once for every network in AdNetworkEnum, each through a new
        // screen.
        for (AdNetworkEnum network : AdNetworkEnum.values()) {
            WaterfallApi.setWaterfall(VIDEO, network);
            DozGameActivity activity = mainScreen().get();
            Intent game = watchVideo(activity);
            // The restarted game shows up asynchronously after the reward, so the test waits for a
            // started activity.
            MainScreenHelper.until("the game started again after the reward", () -> shadowOf(activity).peekNextStartedActivity() != null);
            Intent again = shadowOf(activity).getNextStartedActivity();
            assertEquals(GameActivity.class.getName(), again.getComponent().getClassName());
            // The count extra must carry over from the finished game to the restarted one.
            assertEquals(game.getIntExtra("count", 0), again.getIntExtra("count", 0));
            String responseId = again.getStringExtra("ad");
            // Set.add returns false on a repeat, so every network must give a non-null response id
            // that no earlier network gave.
            assertTrue(network + " gave no reward of its own", responseId != null && responseIds.add(responseId));
        }
    }

    @Test
    public void whenEveryNetworkFailsTheAppToastsTheErrorAndStartsNoGame() {
        // With every SDK out of fill, the rewarded waterfall has nothing left to fall back on.
        MobileAds.setNoFill(true);
        Chartboost.setNoFill(true);
        MBridgeSDK.setNoFill(true);
        DozGameActivity activity = mainScreen().get();
        watchVideo(activity);
        assertEquals("All Ad Networks Returned Error!", ShadowToast.getTextOfLatestToast());
        // No game may start once every network has failed.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
