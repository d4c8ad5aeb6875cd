/*
 * Shows the end-of-game screen using only values passed in the launching intent. The score
 * comparison picks the won, draw or lost layout and sound, then both players' names, scores and
 * avatars are filled in. A rematch button reads the intent's gameInfo bundle and the stored fields
 * to decide which game screen to start, then closes this one. All intent values are read once in
 * onCreate, and the click listener later relies on those fields.
 */
package com.evvodor.ninemenmorrisgame.activities;

import app.dialog.AlertExitDialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.evvodor.ninemenmorrisgame.R;
import com.evvodor.ninemenmorrisgame.common.CommonUtils;
import com.evvodor.ninemenmorrisgame.common.GameSounds;
import com.evvodor.ninemenmorrisgame.common.controls.BaseCanvasView;
import com.evvodor.ninemenmorrisgame.fragments.DozGameFragment;

public class ResultActivity extends AppCompatActivity {


    private TextView txtName;
    private TextView txtScore;
    private TextView txtOptName;
    private TextView txtOptScore;
    private String meName;
    private String otherName;
    private String meUsername;
    String meProfileimage = null;
    String otherProfileimage = null;
    private boolean withOtherUser;
    private String otherUsername;
    private ImageView imgMeProfile;
    private ImageView imgOtherProfile;
    private int gameType;
    private String meAvatar;
    private String otherAvatar;
    private int meScore;
    private int otherScore;
    /**
     * Together with forceTime and forceUser, this is filled only from optional extras describing a
     * game that ended by one player leaving. The three values are used only in the forceUser check
     * in onCreate.
     */
    private int forceClose;
    private long forceTime;
    private String forceUser;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        meScore = getIntent().getIntExtra("meScore", 0);
        otherScore = getIntent().getIntExtra("otherScore", 0);
        meName = getIntent().getStringExtra("meName");
        otherName = getIntent().getStringExtra("otherName");
        meUsername = getIntent().getStringExtra("meUserName");
        otherUsername = getIntent().getStringExtra("otherUserName");
        meProfileimage = getIntent().getStringExtra("meProfileimage");
        otherProfileimage = getIntent().getStringExtra("otherProfileimage");
        withOtherUser = getIntent().getBooleanExtra("withUser", false);
        // Defaults to 1 when the extra is absent. It is compared with DozGameFragment.D12_GAME to
        // choose the board for a rematch.
        gameType = getIntent().getIntExtra("gameType", 1);
        forceClose = getIntent().getIntExtra("forceClose", 0);
        forceTime = getIntent().getLongExtra("forceTime", 0);
        forceUser = getIntent().getStringExtra("forceUser");
        // When the other player left, only a toast is shown. When the local user is the one who
        // left, the exit dialog gets the force time and close code instead.
        if (forceUser != null) {
            if (!forceUser.equals(meUsername))
                CommonUtils.showToast(this, getString(R.string.leftTheGame));
            else {
                new AlertExitDialog().show(this, forceTime, forceClose, false);
            }
        }

        meAvatar = getIntent().getStringExtra("meAvatar");
        otherAvatar = getIntent().getStringExtra("otherAvatar");
        // The outcome is judged from the local player's side. For example, meScore 3 and
        // otherScore 5 gives the lost layout, 4 and 4 gives draw, and 5 and 3 gives won. A draw
        // plays the same GameOver sound as a loss, and only a win plays Won. The layout must be
        // set before the findViewById calls below, so each result layout needs the same view ids.
        if (otherScore > meScore) {
            setContentView(R.layout.activity_lost);
            GameSounds.play(this, GameSounds.GameOutcome.GameOver);
        } else {
            if (otherScore == meScore) {
                setContentView(R.layout.activity_draw);
                GameSounds.play(this, GameSounds.GameOutcome.GameOver);
            } else {
                setContentView(R.layout.activity_won);
                GameSounds.play(this, GameSounds.GameOutcome.Won);
            }
        }

        txtName = findViewById(R.id.txtName);
        txtScore = findViewById(R.id.txtScore);
        txtOptName = findViewById(R.id.txtOptName);
        txtOptScore = findViewById(R.id.txtOptScore);

        imgMeProfile = findViewById(R.id.imgUser);
        imgOtherProfile = findViewById(R.id.imgOptUser);

        txtName.setText(meName);
        // The number is wrapped in bold HTML and parsed, so the score shows in bold.
        txtScore.setText(CommonUtils.parseHtml("<b>" + String.valueOf(meScore) + "</b>"));

        txtOptName.setText(otherName);
        txtOptScore.setText(CommonUtils.parseHtml("<b>" + String.valueOf(otherScore) + "</b>"));


        // Both the profile image string and the avatar string are passed, with ic_nobody_60 as the
        // fallback drawable.
        CommonUtils.loadAvatar(this,
                imgMeProfile, meProfileimage, meAvatar, R.drawable.ic_nobody_60);

        CommonUtils.loadAvatar(this,
                imgOtherProfile, otherProfileimage, otherAvatar, R.drawable.ic_nobody_60);

        // The click listener captures this bundle and may change its entries before restarting the
        // game.
        final Bundle gameInfo = getIntent().getBundleExtra("gameInfo");


        // An offline game gets the rematch label. The user/fcm check below runs second, so its
        // re-request label wins when both apply.
        if (gameInfo.get("online") != null) {
            if (!gameInfo.getBoolean("online"))
                ((Button) findViewById(R.id.btnRematch)).setText(getString(R.string.rematch));
        }
        if (gameInfo.get("user") != null || gameInfo.get("fcm") != null) {
            ((Button) findViewById(R.id.btnRematch)).setText(getString(R.string.reRequest));

        }

        findViewById(R.id.btnRematch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an "old" entry, a new game starts only when the isdot extra is true.
                // Otherwise the click just reaches finish() below.
                if (gameInfo.get("old") != null) {


                    if (getIntent().getBooleanExtra("isdot", false)) {

                        if (isWithOtherUser(ResultActivity.this)) {

                            // Against another user, the rematch goes straight to the game screen
                            // with the opponent's username.
                            Intent intent = new Intent(ResultActivity.this, FatherGameActivity.class);
                            intent.putExtra("user", otherUsername);
                            startActivity(intent);
                            finish();
                        } else {
                            // Any opponent other than "robot" restarts as type 1 on a D12 or D9
                            // board, following gameType. The robot always restarts as type 2 on
                            // D9.
                            if (!otherUsername.equals("robot")) {
                                BaseCanvasView.BoardVariant boardVariant;
                                if (getGameType(ResultActivity.this) == DozGameFragment.D12_GAME) {
                                    boardVariant = BaseCanvasView.BoardVariant.D12;
                                } else {
                                    boardVariant = BaseCanvasView.BoardVariant.D9;
                                }
                                CommonUtils.startFatherGameWithType(ResultActivity.this,
                                        1, boardVariant);
                            } else {
                                CommonUtils.startFatherGameWithType(ResultActivity.this,
                                        2, BaseCanvasView.BoardVariant.D9);
                            }
                        }

                    }

                } else {
                    // The fcm entry is cleared and replaced by a user entry holding the opponent's
                    // username before the extras are reused.
                    if (gameInfo.get("fcm") != null) {
                        gameInfo.putString("fcm", null);
                        gameInfo.putString("user", otherUsername);
                    }
                    // The "ad" entry is dropped so the restarted game does not receive it.
                    getIntent().getBundleExtra("gameInfo").remove("ad");
                    CommonUtils.startGameWithExtras(ResultActivity.this, getIntent().getBundleExtra("gameInfo"));
                }
                // Reached on every click path, so the result screen always closes after the
                // rematch button is pressed.
                finish();
            }
        });


    }


    /**
     * These static accessors return this activity's stored fields. The anonymous click listener
     * reads gameType and withOtherUser through them.
     */
    static int getGameType(ResultActivity resultActivity) {
        return resultActivity.gameType;
    }

    static String getOtherUsername(ResultActivity resultActivity) {
        return resultActivity.otherUsername;
    }

    static boolean isWithOtherUser(ResultActivity resultActivity) {
        return resultActivity.withOtherUser;
    }
}
