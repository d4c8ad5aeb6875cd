/*
 * Hosts one game screen: the "type" intent extra chooses whether the online fragment or the robot
 * fragment is added to frameMain, and the activity keeps the header, the chat drawer and the
 * dialogs around it. The header is filled through public methods that take maps keyed by username.
 * Those maps also set otherUser, which the add-friend and report requests later send to the server
 * through ApiClient. Back presses and the back button go through a confirmation dialog to
 * sendForceClose, and the destory flag stops the friend-request callback from touching the UI once
 * the activity is destroyed.
 */
package com.evvodor.ninemenmorrisgame.activities;

import app.dialog.AddUserDialog;
import app.dialog.ExitGameDialog;
import app.dialog.ReportDialog;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.network.ApiConfig;

import com.evvodor.ninemenmorrisgame.R;
import com.evvodor.ninemenmorrisgame.adapters.ChatAdapter;
import com.evvodor.ninemenmorrisgame.common.CommonUtils;
import com.evvodor.ninemenmorrisgame.common.PrefsHelper;
import com.evvodor.ninemenmorrisgame.common.data.Score;
import com.evvodor.ninemenmorrisgame.common.data.User;
import com.evvodor.ninemenmorrisgame.common.model.FriendsRequest;
import com.evvodor.ninemenmorrisgame.common.model.SaveUserResponse;
import com.evvodor.ninemenmorrisgame.common.model.SendReportRequest;
import com.evvodor.ninemenmorrisgame.common.response.ReciveChatMessage;
import com.evvodor.ninemenmorrisgame.fragments.DozGameFragment;
import com.evvodor.ninemenmorrisgame.fragments.RobotDotGameFragment;

import com.evvodor.ninemenmorrisgame.api.ApiClient;

import com.android.volley.VolleyError;

import java.util.List;
import java.util.Map;

import app.account.AccountUtils;

/**
 * Serves as the click listener for every clickable view it registers, and as the ReportDialog
 * listener, so report() and showSetting() receive the choices made in that dialog.
 */
public class FatherGameActivity extends AppCompatActivity implements View.OnClickListener, ReportDialog.ReportListener {


    private TextView txtScore, txtUsername, txtUsernameOther, txtScoreOther, userNameOtherChat;
    private TextView txtYouC, txtOppC;
    private DrawerLayout drawer;
    private ImageView imgOpt;
    private ImageView imgChatOpt;
    private ImageView imgMe;
    private ImageButton btnChatOpen;
    private ImageButton imgChat, btnBack;
    private ImageButton btnCloseChat;
    private TextView txtBadge;
    private RecyclerView rcChat;
    private ChatAdapter chatAdapter;
    private Button btnSendChat;
    private TextView txtChatText;
    /**
     * Set only when the online game is started in onCreate; showProfile reads it to decide whether
     * the add-friend button may appear.
     */
    private boolean realGame = false;
    /**
     * Number of chat messages that arrived while the drawer was closed; handChat raises it and
     * opening the drawer resets it to zero.
     */
    private int badge;
    /**
     * Progress dialog created by showProggres and closed by dismissDialog; each showProggres call
     * replaces this reference with a new dialog.
     */
    private Dialog dialog;
    /**
     * Set in onDestroy and checked by the friend-request callback, so a late server response skips
     * the dialog and toast work on a destroyed activity.
     */
    private boolean destory = false;
    private boolean randomGame;
    private View btnAddUser;
    private View cardSetting;
    /**
     * Opponent username, taken from whichever key in the score or avatar map is not the stored
     * user's name; it stays null until one of those maps arrives, and it is sent as the friend and
     * as the reported user.
     */
    private String otherUser;
    /**
     * Chooses the exit prompt in onBackPress: the exitGame text while true, sureExitD otherwise.
     */
    public boolean liveGame = false;
    boolean doubleBackToExitPressedOnce = false;

    /**
     * A positive count is shown as its number, e.g. badge 3 shows "3"; zero clears the text and
     * uses INVISIBLE, so the badge keeps its space in the layout.
     */
    private void handleBadge() {
        if (badge > 0) {
            txtBadge.setText(String.valueOf(badge));
            txtBadge.setVisibility(View.VISIBLE);
        } else {
            txtBadge.setText("");
            txtBadge.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Passes this activity as both the context and the listener, so the dialog's choices come back
     * to report() or showSetting().
     */
    private void manageSetting() {
        ReportDialog dialog = new ReportDialog();
        dialog.show(this, this);
    }

    /**
     * Does nothing without a stored account; otherwise it shows the progress dialog, posts the
     * stored credentials with otherUser as the friend, and the callback turns the response value
     * into a toast.
     */
    private void saveCurrentUser() {
        if (AccountUtils.hasAccount(this)) {
            User user = AccountUtils.getStoredUser(this);
            showProggres();
            FriendsRequest friendsRequest = new FriendsRequest();
            friendsRequest.setUsername(user.getUsername());
            friendsRequest.setPassword(user.getPassword());
            friendsRequest.setFriend(otherUser);
            ApiClient.post(this, friendsRequest, SaveUserResponse.class, new ApiClient.ResponseCallback() {
                @Override
                public void response(ApiConfig.Endpoint endpoint, Object object, VolleyError apiError) {
                    // After destruction the callback returns without touching the dialog or
                    // showing a toast.
                    if (!destory) {
                        // The dialog is closed before the error check, so a failed request also
                        // ends the progress display, but without any toast.
                        dismissDialog();
                        if (apiError == null) {
                            SaveUserResponse saveUserResponse = (SaveUserResponse) object;
                            if (saveUserResponse == SaveUserResponse.SAVE) {
                                CommonUtils.showToast(FatherGameActivity.this, getString(R.string.addFriend));
                            } else if (saveUserResponse == SaveUserResponse.UNSAVE) {
                                CommonUtils.showToast(FatherGameActivity.this, getString(R.string.unSave));
                            } else if (saveUserResponse == SaveUserResponse.OVER20) {
                                CommonUtils.showToast(FatherGameActivity.this, getString(R.string.over20));

                            } else if (saveUserResponse == SaveUserResponse.BLOCK) {
                                CommonUtils.showToast(FatherGameActivity.this, getString(R.string.blocedUser));

                            } else if (saveUserResponse == SaveUserResponse.NOTEXIST) {
                                CommonUtils.showToast(FatherGameActivity.this, getString(R.string.notExist));

                            }
                        }
                    }

                }
            });

        }
    }

    /**
     * The robot game and an online game that reports canFinish() close at once; otherwise the
     * online fragment is told to send its force-close and the activity waits for the delayed
     * finish below.
     */
    private void sendForceClose() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frameMain);
        if (fragment instanceof DozGameFragment) {
            if (((DozGameFragment) fragment).canFinish()) {
                finish();
                return;
            }
            ((DozGameFragment) fragment).sendForceClose();
        } else if (fragment instanceof RobotDotGameFragment) {
            finish();
            return;
        }

        // Gives the online game 15 seconds after the force-close message; a missing fragment also
        // ends up here, so the activity still closes after the delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 15000);

    }

    private void setDirection() {
        // Forces left-to-right layout so the board and the two player headers keep their sides in
        // right-to-left locales.
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
    }

    private void showDotGame() {
        Fragment fragmentDotGame = DozGameFragment.newInstance();
        // Uses add rather than replace; onCreate calls this only when there is no saved state, so
        // a recreated activity does not get a second game fragment on top of the restored one.
        getSupportFragmentManager().beginTransaction().add(R.id.frameMain, fragmentDotGame).commit();
    }

    private void showDotGameComputer() {
        Fragment fragmentDotGame = RobotDotGameFragment.newInstance();
        getSupportFragmentManager().beginTransaction().add(R.id.frameMain, fragmentDotGame).commit();
    }

    /**
     * Locking the drawer closed also closes it if it is open, and disabling the open button
     * removes the other way to reach the chat.
     */
    public void disableChat() {
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        btnChatOpen.setEnabled(false);
    }

    /**
     * The null and isShowing checks let this be called when no dialog was ever shown; any
     * exception from dismiss is printed and swallowed so the network callback does not crash.
     */
    void dismissDialog() {
        try {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends the message and scrolls to the last row; after the add the count is at least one, so
     * the scroll position is never negative.
     */
    public void handChat(ReciveChatMessage reciveChatMessage) {
        chatAdapter.addChat(reciveChatMessage);
        rcChat.scrollToPosition(chatAdapter.getItemCount() - 1);
        // The badge grows only while the drawer is closed, because with it open the player sees
        // the message directly.
        if (!drawer.isDrawerOpen(Gravity.LEFT)) {
            badge++;
            handleBadge();
        }


    }

    public void isRandomGame() {
        randomGame = true;
    }

    /**
     * Resets the header to the robot-game placeholders: both scores "0", the local player's label
     * and the robot's name.
     */
    public void loadDefault() {
        txtScore.setText(String.valueOf("0"));
        txtUsername.setText(getString(R.string.me));
        txtUsernameOther.setText(getString(R.string.Robot));
        txtScoreOther.setText("0");
    }

    /**
     * When the settings screen returns and the "chatstate" preference is true, an online game is
     * told to disable chat; resultCode is not checked, and the robot game ignores it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SettingActivity.REQUESTSETTING) {
            if (PrefsHelper.getBoolean(this, "chatstate")) {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frameMain);
                if (fragment instanceof DozGameFragment) {
                    ((DozGameFragment) fragment).sendDisableChat();
                }
            }
        }
    }

    /**
     * Confirming the dialog calls sendForceClose; cancelling leaves the game running.
     */
    public void onBackPress() {
        ExitGameDialog exitGameDialog = new ExitGameDialog();
        String prompt = getString(R.string.exitGame);
        if (!liveGame)
            prompt = getString(R.string.sureExitD);
        exitGameDialog.show(this, prompt, new ExitGameDialog.ExitGameListener() {
            @Override
            public void onConfirm() {
                sendForceClose();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSendChat) {
            // Empty text is not sent; in the robot game there is no online fragment, so the text
            // is cleared without being sent.
            if (!txtChatText.getText().toString().equals("")) {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frameMain);
                if (fragment instanceof DozGameFragment) {
                    ((DozGameFragment) fragment).sendChat(txtChatText.getText().toString());

                }
                txtChatText.setText("");
            }
        } else if (v.getId() == R.id.btnBack) {
            onBackPress();
        } else if (v.getId() == R.id.btnChatOpen) {
            // The open button toggles the drawer, while the close button below only closes it.
            if (drawer.isDrawerOpen(Gravity.LEFT)) {
                drawer.closeDrawer(Gravity.LEFT);
            } else {
                drawer.openDrawer(Gravity.LEFT);
            }
        } else if (v.getId() == R.id.btnCloseChat) {
            if (drawer.isDrawerOpen(Gravity.LEFT)) {
                drawer.closeDrawer(Gravity.LEFT);

            }
        } else if (v.getId() == R.id.btnAddUser) {
            // The button is disabled before the dialog opens and nothing here enables it again, so
            // one add-friend attempt is possible per activity.
            btnAddUser.setEnabled(false);
            AddUserDialog dialog = new AddUserDialog();
            dialog.show(this, new AddUserDialog.AddUserListener() {
                @Override
                public void onOk() {
                    saveCurrentUser();
                }
            });
        } else if (v.getId() == R.id.cardSetting) {
            manageSetting();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gameback);
        setDirection();
        txtScore = findViewById(R.id.score);
        txtUsername = findViewById(R.id.userName);
        txtUsernameOther = findViewById(R.id.userNameOther);
        txtScoreOther = findViewById(R.id.scoreOther);
        userNameOtherChat = findViewById(R.id.userNameOtherChat);
        imgMe = findViewById(R.id.imgMe);
        imgOpt = findViewById(R.id.imgOpt);
        imgChatOpt = findViewById(R.id.imgChatOpt);
        // A missing "type" extra defaults to 1, the online game; any other value starts the robot
        // game. Only the online game sets realGame, which gates the add-friend button.
        // A recreated activity gets its game fragment back from the fragment manager.
        if (getIntent().getIntExtra("type", 1)==1) {
            if (savedInstanceState == null) {
                showDotGame();
            }
            realGame = true;
        } else if (savedInstanceState == null) {
            showDotGameComputer();
        }
        txtBadge = findViewById(R.id.txtBadge);
        btnSendChat = findViewById(R.id.btnSendChat);
        txtChatText = findViewById(R.id.txtChatText);
        btnSendChat.setOnClickListener(this);
        chatAdapter = new ChatAdapter(this, AccountUtils.getStoredUser(this));
        rcChat = findViewById(R.id.chatList);
        rcChat.setAdapter(chatAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Stacking from the end keeps a short chat pinned to the bottom of the list, next to the
        // input field.
        linearLayoutManager.setStackFromEnd(true);
        rcChat.setLayoutManager(linearLayoutManager);
        drawer = findViewById(R.id.drawer_layout);
        btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);
        // No toolbar is passed; the toggle serves only as a drawer listener.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, null, R.string.dozGame, R.string.dozGame) {
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);

            }

            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // Resize mode keeps the chat input above the soft keyboard while the drawer is
                // open, and opening the drawer counts all messages as read.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                badge = 0;
                handleBadge();
            }
        };
        drawer.addDrawerListener(toggle);
        imgChat = findViewById(R.id.imgChat);
        imgChat.setOnClickListener(this);
        cardSetting = findViewById(R.id.cardSetting);
        cardSetting.setOnClickListener(this);
        btnChatOpen = findViewById(R.id.btnChatOpen);
        btnChatOpen.setOnClickListener(this);
        btnCloseChat = findViewById(R.id.btnCloseChat);
        btnCloseChat.setOnClickListener(this);
        btnAddUser = findViewById(R.id.btnAddUser);
        btnAddUser.setOnClickListener(this);
        txtYouC = findViewById(R.id.txtYouC);
        txtOppC = findViewById(R.id.txtOppC);
        // Routes the system back gesture to the same confirmation dialog as the on-screen back
        // button instead of closing the activity directly.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                onBackPress();
            }
        });


    }

    @Override
    protected void onDestroy() {
        // Set before super.onDestroy() so callbacks that run after this point already see it.
        destory = true;
        super.onDestroy();
    }

    @Override
    public void report() {
        List<ReciveChatMessage> reciveChatMessageList;
        if (AccountUtils.hasAccount(this)) {
            User user = AccountUtils.getStoredUser(this);
            reciveChatMessageList = chatAdapter.getChatList();
            if (reciveChatMessageList != null) {
                String chat = "";
                for (ReciveChatMessage item : reciveChatMessageList) {
                    // Own messages are marked with "$" and others with "#", each ending in "|";
                    // e.g. mine "hi" then theirs "gg" gives "$hi|#gg|". An empty chat sends an
                    // empty string.
                    if (item.getUsername().equals(user.getUsername()))
                        chat += "$" + item.getChatText() + "|";
                    else
                        chat += "#" + item.getChatText() + "|";
                }
                SendReportRequest sendReportRequest = new SendReportRequest();
                sendReportRequest.setUsername(user.getUsername());
                sendReportRequest.setPassword(user.getPassword());
                sendReportRequest.setChatText(chat);
                sendReportRequest.setReportedUser(otherUser);
                // The callback shows a success toast when there is no error, and the
                // connection-error toast otherwise.
                ApiClient.postReport(this, sendReportRequest, Boolean.class, new ApiClient.ResponseCallback() {
                    @Override
                    public void response(ApiConfig.Endpoint endpoint, Object object, VolleyError apiError) {
                        if (apiError == null) {
                            CommonUtils.showToast(FatherGameActivity.this, getString(R.string.reportSendSuccess));

                        } else {
                            CommonUtils.showToast(FatherGameActivity.this, getString(R.string.errorConnection));

                        }
                    }
                });
            }
        }

    }

    /**
     * Shows the settings card, then splits each avatar map by key: the stored user's key gives the
     * local picture and any other key gives the opponent's, so with several other keys the last
     * one iterated wins.
     */
    public void showProfile(Map<String, String> mapAvatar, Map<String, String> mapAvatarDrop) {
        cardSetting.setVisibility(View.VISIBLE);
        if (AccountUtils.hasAccount(this)) {
            User user = AccountUtils.getStoredUser(this);
            String urlPictureOpp = null;
            String urlPictureMe = null;
            String urlPictureOppDrop = null;
            String urlPictureMeDrop = null;
            if (mapAvatar != null)
                for (String key : mapAvatar.keySet()) {
                    if (key.equals(user.getUsername()))
                        urlPictureMe = mapAvatar.get(key);
                    else {
                        otherUser = key;
                        // The add-friend button appears only in the online game and only once an
                        // opponent key has been seen.
                        if (realGame)
                            btnAddUser.setVisibility(View.VISIBLE);
                        urlPictureOpp = mapAvatar.get(key);
                    }
                }
            if (mapAvatarDrop != null)
                for (String key : mapAvatarDrop.keySet()) {
                    if (key.equals(user.getUsername()))
                        urlPictureMeDrop = mapAvatarDrop.get(key);
                    else
                        urlPictureOppDrop = mapAvatarDrop.get(key);
                }
            int id;
            // The default icon is larger on tablets; the same default is used for all three avatar
            // views.
            if (getResources().getBoolean(R.bool.isTablet)) {
                id = R.drawable.icon_default_50;
            } else {
                id = R.drawable.icon_default_30;
            }
            CommonUtils.loadAvatar(this, imgMe, urlPictureMe, urlPictureMeDrop, id);
            CommonUtils.loadAvatar(this, imgOpt, urlPictureOpp, urlPictureOppDrop, id);
            // The opponent's avatar is drawn twice, in the header and in the chat drawer.
            CommonUtils.loadAvatar(this, imgChatOpt, urlPictureOpp, urlPictureOppDrop, id);

        }

    }

    /**
     * Each call inflates a new layout and builds a new dialog with no title and a transparent
     * window, so only the latest one is reachable by dismissDialog.
     */
    void showProggres() {

        View progressLayout = getLayoutInflater().inflate(R.layout.dialog_progress, null, false);
        dialog = new Dialog(this, R.style.DialogAnimation);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(progressLayout);
        dialog.show();
    }

    /**
     * Without a stored account or with a null map the header is left unchanged.
     */
    public void showScore(Map<String, Score> mapScore) {
        if (AccountUtils.hasAccount(this)) {
            User user = AccountUtils.getStoredUser(this);
            if (mapScore != null)
                for (String key : mapScore.keySet()) {
                    if (key.equals(user.getUsername())) {
                        txtUsername.setText(CommonUtils.parseHtml("<b>" + mapScore.get(key).getName() + "</b>"));
                        txtScore.setText(CommonUtils.parseHtml("<b>" + String.valueOf(mapScore.get(key).getScore()) + "</b>"));
                        // Shows the pieces still to place as 9 minus the placed count; e.g.
                        // getSetCount() of 4 shows "5".
                        txtYouC.setText(String.valueOf(9 - mapScore.get(key).getSetCount()));

                    } else {
                        // The opponent's name is written to both the header and the chat drawer
                        // title, and the key also updates otherUser.
                        otherUser = key;
                        userNameOtherChat.setText(mapScore.get(key).getName());
                        txtUsernameOther.setText(mapScore.get(key).getName());
                        txtScoreOther.setText(CommonUtils.parseHtml("<b>" + String.valueOf(mapScore.get(key).getScore()) + "</b>"));
                        txtOppC.setText(String.valueOf(9 - mapScore.get(key).getSetCount()));
                    }
                }
        }

    }

    @Override
    public void showSetting() {
        Intent settingIntent = new Intent(FatherGameActivity.this, SettingActivity.class);
        // Uses REQUESTSETTING as the request code so onActivityResult can recognise the settings
        // screen's return.
        startActivityForResult(settingIntent, SettingActivity.REQUESTSETTING);
    }
}
