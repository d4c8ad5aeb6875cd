/*
 * Builds a four-page pager whose first page is the console, may start a board screen for an
 * invite, then requests the profile. The profile arrives later through response, which stores it
 * and updates the console only when that page has a view. Otherwise the console reads
 * getProfileResponse itself. onActivityResult passes the extras returned for request 521 to the
 * console's requestRewardAd.
 */
package com.evvodor.ninemenmorrisgame.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.VolleyError;
import com.evvodor.ninemenmorrisgame.R;
import com.evvodor.ninemenmorrisgame.api.ApiClient;
import com.evvodor.ninemenmorrisgame.common.data.User;
import com.evvodor.ninemenmorrisgame.common.model.DozProfileResponse;
import com.evvodor.ninemenmorrisgame.common.model.ProfileRequest;
import com.evvodor.ninemenmorrisgame.common.response.FcmMessage;
import com.evvodor.ninemenmorrisgame.fragments.DozGameConsoleFragment;
import com.evvodor.ninemenmorrisgame.fragments.DozRecordsFragment;
import com.evvodor.ninemenmorrisgame.fragments.EmptyFragment;
import com.evvodor.ninemenmorrisgame.fragments.ShopFragment;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import app.account.AccountUtils;
import app.network.ApiConfig;

/**
 * Main screen: the console, records and shop tabs. It loads the player's profile for the console,
 * hands a rewarded-video request (result 521) to the console and forwards a game invite ("fcm")
 * to its game screen.
 */
public class DozGameActivity extends AppCompatActivity implements ApiClient.ResponseCallback {

    /**
     * True while no main screen is alive; the FCM service then sends invites here.
     */
    public static boolean destroy = true;

    private FragmentPagerItemAdapter adapter;
    private DozProfileResponse profileResponse;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cleared before the layout is built, so the flag reads false for the whole life of this
        // screen.
        destroy = false;
        setContentView(R.layout.activity_dozgame);
        // Page order matters: getConsole casts page 0, and the fourth page has an empty title.
        adapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), FragmentPagerItems.with(this)
                .add(R.string.play, DozGameConsoleFragment.class)
                .add(R.string.records, DozRecordsFragment.class)
                .add(R.string.shop, ShopFragment.class)
                .add("", EmptyFragment.class)
                .create());
        ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(adapter);
        ((SmartTabLayout) findViewById(R.id.viewpagertab)).setViewPager(viewPager);
        findViewById(R.id.btnAbout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DozGameActivity.this, AboutActivity.class));
            }
        });

        // A tapped invite goes on to the board the FCM service would have opened: canvas for
        // count 0, otherwise the libGDX game.
        FcmMessage fcm = (FcmMessage) getIntent().getSerializableExtra("fcm");
        if (fcm != null) {
            Intent intent = new Intent(this, fcm.getCount() == 0 ? FatherGameActivity.class : GameActivity.class);
            intent.putExtra("fcm", fcm);
            // Request code 521 is the one onActivityResult checks before asking for the rewarded
            // video.
            startActivityForResult(intent, 521);
        }

        // Only a stored account supplies credentials. Without one no profile is requested and
        // profileResponse stays null.
        if (AccountUtils.hasAccount(this)) {
            User user = AccountUtils.getStoredUser(this);
            ProfileRequest req = new ProfileRequest();
            req.setUsername(user.getUsername());
            req.setPassword(user.getPassword());
            // The reply comes back later through response on this activity.
            ApiClient.fetchProfile(this, req, DozProfileResponse.class, this);
        }
    }

    @Override
    protected void onDestroy() {
        // Set before super, so a reply arriving after this finds the flag true and is dropped.
        destroy = true;
        super.onDestroy();
    }

    /**
     * Null until a successful profile reply has arrived.
     */
    public DozProfileResponse getProfileResponse() {
        return profileResponse;
    }

    /**
     * Null until the console page has been created.
     */
    DozGameConsoleFragment getConsole() {
        // getPage gives null until the first page's fragment exists, so callers check the result.
        return (DozGameConsoleFragment) adapter.getPage(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // GameActivity.showAd returns the game's extras, which start it again after the video.
        if (requestCode == 521 && resultCode == RESULT_OK && getConsole() != null)
            getConsole().requestRewardAd(data);
    }

    @Override
    public void response(ApiConfig.Endpoint endpoint, Object data, VolleyError error) {
        // Late, failed or empty replies are dropped, and any earlier profile is kept.
        if (destroy || error != null || data == null)
            return;
        profileResponse = (DozProfileResponse) data;
        DozGameConsoleFragment console = getConsole();
        // Without its view the console reads the profile itself in onViewCreated.
        if (console == null || console.getView() == null)
            return;
        // The console is told the profile is loaded before its last-played list is refreshed.
        console.profileIsLoad();
        console.updatePlayes(profileResponse.getLastplayed());
    }
}
