/*
 * A settings screen that loads its switches and its pair of chat-type toggles from preferences in
 * onCreate, and writes each change straight back to preferences. Leaving through the back view or
 * the system back both go through onBackPress. For a stored account, that packs the chat and
 * friend flags into one number and sends it to the server before finishing. The chat switch shows
 * the inverse of the stored chatstate flag, and its state also decides whether the chat-type
 * choice is visible.
 */
package com.evvodor.ninemenmorrisgame.activities;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentActivity;

import app.account.AccountUtils;
import com.evvodor.ninemenmorrisgame.api.ApiClient;

import com.evvodor.ninemenmorrisgame.R;
import com.evvodor.ninemenmorrisgame.common.PrefsHelper;
import com.evvodor.ninemenmorrisgame.common.data.User;
import com.evvodor.ninemenmorrisgame.common.model.ChatState;

public class SettingActivity extends FragmentActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    private SwitchCompat swNotification;
    private SwitchCompat swSound;
    private SwitchCompat swRandomGame;
    private SwitchCompat swVibre;
    private SwitchCompat swDisableChat;
    private View btnBack;

    private ToggleButton btnFreeChat;
    private ToggleButton btnMenuChat;

    /**
     * The Boolean fields below hold values read once from preferences in onCreate. Later changes
     * are written to preferences directly and not copied back into these fields.
     */
    private Boolean chatIsDisable;
    private Boolean freeChat;
    private Boolean addFriend;
    private Boolean random;
    private Boolean vibre;
    private View chatType;
    private SwitchCompat swAddFriend;
    public static int REQUESTSETTING = 400;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Requesting no title has to happen before content is set, so it comes ahead of
        // setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        setContentView(R.layout.dialog_setting);

        swNotification = findViewById(R.id.swNotification);
        chatType = findViewById(R.id.chatType);
        swSound = findViewById(R.id.swSound);
        swRandomGame = findViewById(R.id.swRandomGame);
        swVibre = findViewById(R.id.swVibre);

        swNotification.setOnCheckedChangeListener(this);
        swSound.setOnCheckedChangeListener(this);
        swRandomGame.setOnCheckedChangeListener(this);
        swVibre.setOnCheckedChangeListener(this);

        // Listeners are attached before the loaded values are applied. So a setChecked that
        // changes state fires onCheckedChanged and stores the same value again.
        random = PrefsHelper.getBoolean(this, "random");

        vibre = PrefsHelper.getBoolean(this, "vibre");


        swRandomGame.setChecked(random);
        swVibre.setChecked(vibre);


        swDisableChat = findViewById(R.id.swDisableChat);
        swDisableChat.setOnCheckedChangeListener(this);

        chatIsDisable = PrefsHelper.getBoolean(this, "chatstate");

        // Checked means chat is enabled. A stored chatstate of true, meaning disabled, leaves this
        // switch off.
        swDisableChat.setChecked(!chatIsDisable);

        swAddFriend = findViewById(R.id.swAddFriend);
        swAddFriend.setOnCheckedChangeListener(this);
        addFriend = PrefsHelper.getBoolean(this, "addFried");
        swAddFriend.setChecked(addFriend);


        btnFreeChat = findViewById(R.id.btnFreeChat);
        btnMenuChat = findViewById(R.id.btnMenuChat);

        btnFreeChat.setOnClickListener(this);
        btnMenuChat.setOnClickListener(this);

        // The two toggles act as one choice. freeChat true checks only the free-chat button, and
        // false checks only the menu-chat button.
        freeChat = PrefsHelper.getBoolean(this, "freeChat");

        if (freeChat) {
            btnFreeChat.setChecked(true);
            btnMenuChat.setChecked(false);
        } else {
            btnFreeChat.setChecked(false);
            btnMenuChat.setChecked(true);
        }


        // This runs after swDisableChat has its loaded state, so the chat-type section starts with
        // the right visibility.
        decideChat();

        swNotification.setChecked(PrefsHelper.getBoolean(this, "notification"));

        swSound.setChecked(PrefsHelper.getBoolean(this, "sound"));


        // A touch outside does not close the screen, so every way out goes through onBackPress and
        // the server update.
        setFinishOnTouchOutside(false);


        btnBack = findViewById(R.id.btnBack);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPress();
            }
        });


        // System back is routed to the same save-then-finish path as the back view.
        this.getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {

                onBackPress();
            }
        });

    }

    private void decideChat() {


        // The chat-type choice is shown only while chat is enabled.
        if (swDisableChat.isChecked())
            chatType.setVisibility(View.VISIBLE);
        else
            chatType.setVisibility(View.GONE);
    }


    /**
     * Builds a bit mask from the three stored flags and returns it as a decimal string. For
     * example, chatstate false, freeChat true and addFried true gives 2 | 4 = 6, returned as "6".
     */
    private String getChatAndFriendState() {

        int result = 0;

        if (PrefsHelper.getBoolean(this, "chatstate")) {
            result = result | 1;//1
        }
        if (PrefsHelper.getBoolean(this, "freeChat")) {
            result = result | 2;//10=2
        }
        if (PrefsHelper.getBoolean(this, "addFried")) {
            result = result | 4;//100=4
        }
        return result + "";
    }


    /**
     * Only runs for a stored account. The mask is sent with the stored username and password, and
     * a String response is expected.
     */
    private void saveChatState() {
        if (AccountUtils.hasAccount(this)) {
            ChatState chatState = new ChatState();
            User user = AccountUtils.getStoredUser(this);
            chatState.setChatState(getChatAndFriendState());
            chatState.setUsername(user.getUsername());
            chatState.setPassword(user.getPassword());
            ApiClient.sendChatState(SettingActivity.this, chatState, String.class);
        }
    }


    public void onBackPress() {
        saveChatState();
        finish();

    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        int id = buttonView.getId();
        if (id == R.id.swNotification) {

            PrefsHelper.putBoolean(SettingActivity.this, "notification", isChecked);
        } else if (id == R.id.swRandomGame) {

            PrefsHelper.putBoolean(SettingActivity.this, "random", isChecked);
        } else if (id == R.id.swSound) {
            PrefsHelper.putBoolean(SettingActivity.this, "sound", isChecked);
        } else if (id == R.id.swDisableChat) {

            // The stored flag is the inverse of the switch, matching how onCreate loads it.
            // Visibility is refreshed right away.
            PrefsHelper.putBoolean(SettingActivity.this, "chatstate", !isChecked);
            decideChat();

        } else if (id == R.id.swVibre) {
            PrefsHelper.putBoolean(SettingActivity.this, "vibre", isChecked);

        } else if (id == R.id.swAddFriend) {
            PrefsHelper.putBoolean(SettingActivity.this, "addFried", isChecked);
        }
    }

    @Override
    public void onClick(View v) {

        // A ToggleButton flips its own state before onClick runs, so clicking the already checked
        // one would uncheck it. Setting both buttons explicitly keeps exactly one checked.
        if (v.getId() == R.id.btnFreeChat) {

            btnFreeChat.setChecked(true);
            btnMenuChat.setChecked(false);
            PrefsHelper.putBoolean(SettingActivity.this, "freeChat", true);
        } else if (v.getId() == R.id.btnMenuChat) {

            btnFreeChat.setChecked(false);
            btnMenuChat.setChecked(true);
            PrefsHelper.putBoolean(SettingActivity.this, "freeChat", false);
        }
    }
}
