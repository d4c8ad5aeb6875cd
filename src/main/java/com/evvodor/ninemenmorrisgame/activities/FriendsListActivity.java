/*
 * Shows the signed-in player's friends and coin balance, and lets them add, remove or challenge a
 * friend. Each onResume sends a friends-list request with the stored username and password, and
 * response fills the adapter, the coin text and the empty-state view. Adding and removing a friend
 * each send their own request behind a progress dialog, and on success call loadFriendsList again.
 * The adapter calls back into deFriend and play, and the username dialog calls into userSelect.
 * Every network callback first checks the destroy flag, so nothing touches the views after
 * onDestroy.
 */
package com.evvodor.ninemenmorrisgame.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.account.AccountUtils;
import com.evvodor.ninemenmorrisgame.api.ApiClient;
import app.dialog.AddUserDialog2;
import app.dialog.AlertDialog;
import app.dialog.SelectGameDialog;
import app.dialog.UsernameSearchDialog;
import com.android.volley.VolleyError;
import app.network.ApiConfig;

import com.evvodor.ninemenmorrisgame.R;
import com.evvodor.ninemenmorrisgame.adapters.FriendsListAdapter;
import com.evvodor.ninemenmorrisgame.common.CommonUtils;
import com.evvodor.ninemenmorrisgame.common.data.User;
import com.evvodor.ninemenmorrisgame.common.data.UserInformation;
import com.evvodor.ninemenmorrisgame.common.model.FriendsListRequest;
import com.evvodor.ninemenmorrisgame.common.model.FriendsRequest;
import com.evvodor.ninemenmorrisgame.common.model.FriendsResponse;
import com.evvodor.ninemenmorrisgame.common.model.SaveUserResponse;
import com.evvodor.ninemenmorrisgame.fragments.DozGameFragment;

import java.util.List;

/**
 * Serves as its own callback for the friends-list request, as the adapter's action listener, as
 * the click listener for the three header buttons and as the listener for the username search
 * dialog.
 */
public class FriendsListActivity extends AppCompatActivity
        implements ApiClient.ResponseCallback,
        FriendsListAdapter.FriendActionListener, View.OnClickListener, UsernameSearchDialog.UsernameSelectListener {


    private Toolbar mToolbar;

    private RecyclerView resBlack;
    private FriendsListAdapter friendsListAdapter;
    private View progressBar;


    private View btnNewUser;
    private View btnBlock;
    private View btnHelp;

    /**
     * Holds the last list received from the server and is replaced on each FRIENDLIST response.
     */
    private List<UserInformation> friends;
    private String otherUser;
    /**
     * Holds the progress dialog from the most recent showProggres call, and dismissDialog closes
     * only that one.
     */
    private Dialog dialog;
    /**
     * Holds the coin balance from the latest friends-list response. It stays 0 until a value
     * parses, and play refuses to start a game while it is 0.
     */
    private int coins;

    private TextView txtCoins;
    /**
     * Set in onDestroy. Network callbacks can arrive after the views are gone, so each one returns
     * early when this is true.
     */
    private boolean destroy = false;


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnNewUser) {
            new UsernameSearchDialog().show(this, this);
        } else if (v.getId() == R.id.btnBlock) {
            Intent intent = new Intent(this, BlackListActivity.class);
            // CLEAR_TOP brings back an existing instance of the target screen in the task and
            // clears the activities above it, rather than stacking another copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (v.getId() == R.id.btnHelp) {
            Intent intent = new Intent(this, HelpActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_freindslist);
        // Forces the whole window left-to-right while only the toolbar is laid out right-to-left,
        // the same pairing the other screens use.
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        findViewById(R.id.toolbar).setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        resBlack = findViewById(R.id.resBlack);
        showActionBar();
        resBlack = findViewById(R.id.resBlack);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        resBlack.setLayoutManager(layoutManager);
        friendsListAdapter = new FriendsListAdapter();
        // The adapter reports delete and play taps back through deFriend and play.
        friendsListAdapter.setDeligate(this);
        resBlack.setAdapter(friendsListAdapter);
        progressBar = findViewById(R.id.progressBar);
        otherUser = getIntent().getStringExtra("blackUser");
        btnNewUser = findViewById(R.id.btnNewUser);
        btnNewUser.setOnClickListener(this);
        btnBlock = findViewById(R.id.btnBlock);
        btnBlock.setOnClickListener(this);
        btnHelp = findViewById(R.id.btnHelp);
        btnHelp.setOnClickListener(this);
        txtCoins = findViewById(R.id.txtCoins);

        // When notifications are off, a dialog asks first, and the system permission is requested
        // only if the user confirms.
        if (!CommonUtils.notificationsEnabled(this)) {
            new AddUserDialog2().show(this, getString(R.string.not_allow_not_alert), new AddUserDialog2.AddUserListener() {
                @Override
                public void onConfirm() {
                    CommonUtils.requestNotificationPermission(FriendsListActivity.this);
                }
            });
        }

    }

    @Override
    protected void onDestroy() {
        destroy = true;
        super.onDestroy();
    }

    /**
     * The game's result (521) goes on to the main screen, which started this list for it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setResult(resultCode, data);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here refreshes the list and coins on every return to this screen, for example
        // after the blacklist screen or a game.
        loadFriendsList();
    }

    private void loadFriendsList() {
        // With no stored account nothing is sent, so the list stays empty.
        if (AccountUtils.hasAccount(this)) {
            // Hidden before each request, then shown again by response only if the new list is
            // null or empty.
            findViewById(R.id.noFriend).setVisibility(View.GONE);
            User user = AccountUtils.getStoredUser(this);
            FriendsListRequest req = new FriendsListRequest();
            req.setUsername(user.getUsername());
            req.setPassword(user.getPassword());
            ApiClient.send(this, req, FriendsResponse.class, this);
        }
    }

    @Override
    public void deFriend(String friend) {
        // Nothing is sent until the user confirms the removal in this dialog.
        new AddUserDialog2().show(this, getString(R.string.sureDelFriend), new AddUserDialog2.AddUserListener() {
            @Override
            public void onConfirm() {
                if (AccountUtils.hasAccount(FriendsListActivity.this)) {
                    User user = AccountUtils.getStoredUser(FriendsListActivity.this);
                    showProggres();
                    FriendsRequest req = new FriendsRequest();
                    req.setUsername(user.getUsername());
                    req.setPassword(user.getPassword());
                    req.setFriend(friend);

                    ApiClient.sendDelete(FriendsListActivity.this, req, Boolean.class, new ApiClient.ResponseCallback() {
                        @Override
                        public void response(ApiConfig.Endpoint endpoint, Object data, VolleyError error) {
                            if (destroy) {
                                return;
                            }
                            dismissDialog();
                            // The list is reloaded and a toast is shown only when there is no
                            // error and the server replies true. Otherwise the progress dialog
                            // just closes with no message.
                            if (error == null && (boolean) data) {
                                loadFriendsList();
                                CommonUtils.showToast(FriendsListActivity.this, getString(R.string.delFriend));
                            }
                        }
                    });

                }
            }
        });


    }

    void dismissDialog() {
        // Dismissing can throw if the dialog's window is no longer attached, so the exception is
        // printed and ignored.
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void play(String user) {
        // For example, a balance of 0, left from before the first response or from a coin value
        // that failed to parse, shows the notCoins alert instead of the game picker.
        if (coins > 0) {
            new SelectGameDialog().show(this, new SelectGameDialog.GameSelectListener() {
                @Override
                public void selectGame(int type, int time) {
                    // A time of -1 sends the friend to FatherGameActivity with the board type. Any
                    // other time starts the game directly through CommonUtils.startGame with that
                    // time limit. Type 1 maps to D9_GAME and every other type maps to D12_GAME.
                    if (time != -1) {
                        CommonUtils.startGame(FriendsListActivity.this, true, false, type, time, false, user);
                    } else {
                        Intent intent = new Intent(FriendsListActivity.this, FatherGameActivity.class);
                        intent.putExtra("user", user);
                        if (type == 1) {
                            intent.putExtra("gameType", DozGameFragment.D9_GAME);
                        } else {
                            intent.putExtra("gameType", DozGameFragment.D12_GAME);
                        }

                        startActivity(intent);
                        // Finishes here, so this screen is not kept under the game.
                        finish();
                    }
                }
            });
        } else {
            new AlertDialog().show(this, getString(R.string.notCoins), false);
        }


    }

    @Override
    public void response(ApiConfig.Endpoint endpoint, Object data, VolleyError error) {
        if (destroy) {
            return;
        }
        switch (endpoint) {
            case FRIENDLIST:
                // The progress bar is hidden on every FRIENDLIST reply, whether it succeeded or
                // failed.
                progressBar.setVisibility(View.GONE);
                if (error == null && data != null) {
                    FriendsResponse freindsRes = (FriendsResponse) data;
                    try {
                        // Coins arrive as a string. If parsing fails, the previous balance and its
                        // text are kept.
                        if (freindsRes.getCoins() != null) {
                            coins = Integer.parseInt(freindsRes.getCoins().getCoins());
                            txtCoins.setText(CommonUtils.toPersianDigits(coins + "") + getString(R.string.coins));
                        }
                    } catch (NumberFormatException e) {
                    }
                    friends = freindsRes.getFrinds();
                    // A null list and an empty list both show noFriend, and the adapter still
                    // receives the list, even when it is null.
                    if (friends == null || friends.size() == 0) {
                        findViewById(R.id.noFriend).setVisibility(View.VISIBLE);
                    }
                    friendsListAdapter.update(friends);
                }
                break;
        }
    }

    void saveUser(String username) {

        // Names shorter than four characters after trimming are ignored silently. For example, "
        // abc " trims to "abc", which has length 3, so nothing is sent.
        if (username != null && username.trim().length() >= 4) {

            if (AccountUtils.hasAccount(this)) {
                User user = AccountUtils.getStoredUser(this);
                // Adding your own username is dropped before any progress dialog or request.
                if (user.getUsername().equals(username.trim())) {
                    return;
                }
                showProggres();
                FriendsRequest req = new FriendsRequest();
                req.setUsername(user.getUsername());
                req.setPassword(user.getPassword());
                req.setFriend(username.trim());
                ApiClient.sendSaveUser(this, req, SaveUserResponse.class, new ApiClient.ResponseCallback() {
                    @Override
                    public void response(ApiConfig.Endpoint endpoint, Object data, VolleyError error) {
                        if (destroy)
                            return;
                        dismissDialog();
                        // On error the dialog closes with no message. Each known result shows its
                        // own toast, only SAVE reloads the list, and any other value shows
                        // nothing.
                        if (error == null) {
                            SaveUserResponse res = (SaveUserResponse) data;
                            if (res == SaveUserResponse.SAVE) {
                                loadFriendsList();
                                CommonUtils.showToast(FriendsListActivity.this, getString(R.string.addFriend));
                            } else if (res == SaveUserResponse.UNSAVE) {
                                CommonUtils.showToast(FriendsListActivity.this, getString(R.string.unSave));
                            } else if (res == SaveUserResponse.OVER20) {
                                CommonUtils.showToast(FriendsListActivity.this, getString(R.string.over20));
                            } else if (res == SaveUserResponse.BLOCK) {
                                CommonUtils.showToast(FriendsListActivity.this, getString(R.string.blocedUser));
                            } else if (res == SaveUserResponse.NOTEXIST) {
                                CommonUtils.showToast(FriendsListActivity.this, getString(R.string.notExist));
                            }
                        }
                    }
                });
            }
        }
    }

    void showActionBar() {
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_arrowleft);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    void showProggres() {
        // Builds a new dialog on each call and stores it in dialog. The transparent window
        // background lets the inflated layout show without the default dialog frame.
        View view = getLayoutInflater().inflate(R.layout.dialog_progress, null, false);
        dialog = new Dialog(this, R.style.DialogAnimation);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(view);
        dialog.show();
    }


    @Override
    public void userSelect(String user) {
        // The username chosen in the search dialog goes through saveUser's length check and self
        // check before any request is sent.
        saveUser(user);
    }
}
