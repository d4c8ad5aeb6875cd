/*
 * Completes a sign-up request passed in through the intent. The user enters a display name and,
 * when no profile image came with the request, picks an avatar. signUp checks these inputs, adds
 * device details to the same request object, shows a progress dialog and sends the request. On
 * success the returned user is saved and the main game screen opens. When the server reports an
 * existing account, dialogs let the user choose a new account or that old one, and signUp runs
 * again with the choice stored in the request.
 */
package com.evvodor.ninemenmorrisgame.activities;

import app.dialog.OldAccountsDialog;
import app.dialog.RegisterDialog;
import app.network.ApiConfig;
import com.evvodor.ninemenmorrisgame.api.ApiClient;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.evvodor.ninemenmorrisgame.R;
import com.evvodor.ninemenmorrisgame.adapters.AvatarAdapter;
import com.evvodor.ninemenmorrisgame.adapters.OldAcountsAdapter;
import com.evvodor.ninemenmorrisgame.common.CommonUtils;
import com.evvodor.ninemenmorrisgame.common.data.LoginResult;
import com.evvodor.ninemenmorrisgame.common.data.User;
import com.evvodor.ninemenmorrisgame.common.model.SignUpRequset;

import com.android.volley.VolleyError;
import app.account.AccountUtils;

import java.util.ArrayList;

public class SignupActivity extends AppCompatActivity implements View.OnClickListener {


    private Button btnLogin;
    private TextView txtName;
    private TextView txtUsername;
    private View layHaveImage;
    private View layNoImage;
    private TextView chProfile;
    private ImageView imageProfile;
    private RecyclerView avatorRec;
    /**
     * Supplies the selected avatar position that signUp turns into the avatar id.
     */
    private AvatarAdapter adpater;
    /**
     * One request object is kept for the whole screen. Fields set by earlier attempts, such as the
     * selected account, stay on it when signUp runs again.
     */
    private SignUpRequset signuprequest;
    /**
     * Holds the single progress dialog. showProggres replaces it and dismissDialog closes it.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        setContentView(R.layout.activity_signup);
        layHaveImage = findViewById(R.id.layHaveImage);
        layNoImage = findViewById(R.id.layNoImage);
        avatorRec = findViewById(R.id.avatorRec);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        avatorRec.setLayoutManager(layoutManager);
        adpater = new AvatarAdapter(this);
        avatorRec.setAdapter(adpater);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // The intent is expected to carry a SignUpRequset under this key, and it is used below
        // without a null check.
        signuprequest = (SignUpRequset) getIntent().getSerializableExtra("signuprequest");
        chProfile = findViewById(R.id.chProfile);
        imageProfile = findViewById(R.id.imageProfile);
        // The badge shows the first letter of the trimmed, upper-cased username. For example, "
        // bob " shows "B", while a null or blank username shows "G".
        if (signuprequest.getUsername() != null) {
            if (signuprequest.getUsername().trim().length() > 0)
                chProfile.setText(CommonUtils.parseHtml("<b>" + signuprequest.getUsername().trim().toUpperCase().substring(0, 1) + "</b>"));
            else {
                chProfile.setText(CommonUtils.parseHtml("<b>G</b>"));
            }
        } else {
            chProfile.setText(CommonUtils.parseHtml("<b>G</b>"));
        }

        // A profile image hides the avatar picker. signUp later checks whether layNoImage is
        // visible to decide if an avatar choice is required.
        if (signuprequest.getProfileImage() != null) {
            layHaveImage.setVisibility(View.VISIBLE);
            layNoImage.setVisibility(View.GONE);
            CommonUtils.loadRoundedImage(imageProfile, signuprequest.getProfileImage());
        } else {

            layHaveImage.setVisibility(View.GONE);
            layNoImage.setVisibility(View.VISIBLE);
        }
        txtUsername = findViewById(R.id.txtUsername);
        if (signuprequest.getUsername() != null)
            txtUsername.setText(CommonUtils.parseHtml("<b>" + signuprequest.getUsername() + "</b>"));
        else {
            txtUsername.setVisibility(View.GONE);
        }

        this.txtName = findViewById(R.id.txtName);
        btnLogin = findViewById(R.id.btnLogin);


        if (signuprequest.getName() != null) {
            txtName.setText(signuprequest.getName().trim());
        } else {
            // With no prefilled name, the field shows only a hint and stays empty until the user
            // types.
            txtName.setHint(getString(R.string.enter_a_name));
        }

        btnLogin.setOnClickListener(this);


    }

    /**
     * Shows the progress dialog, in place of one that is still showing.
     */
    void showProggres() {
        // Any progress dialog still showing is closed first, so repeated calls do not leave an
        // unreachable dialog on screen.
        dismissDialog();
        View view = getLayoutInflater().inflate(R.layout.dialog_progress, null, false);
        dialog = new Dialog(this, R.style.DialogAnimation);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(view);
        dialog.show();

    }

    void dismissDialog() {
        // Exceptions from closing the dialog are printed and otherwise ignored, so callers can
        // call this at any time.
        try {
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btnLogin)
            signUp();
    }

    void signUp(){
        // The stored token is cleared at the start of every attempt, including retries started
        // from the account dialogs.
        CommonUtils.clearToken(this);
        // A blank or whitespace-only name stops here with a warning, and nothing is sent.
        if (txtName.getText().toString().trim().equals("")) {
            SweetAlertDialog dialog = new SweetAlertDialog(this, 3);
            dialog.setTitleText(getString(R.string.warning));
            dialog.setContentText(getString(R.string.enterName));
            dialog.show();
            return;
        } else {
            // The id stays -1 when a profile image is used. Otherwise it is the selected position
            // plus one, so position 0 gives avatar 1. Any position below 0 gives an id below 1 and
            // stops with a warning.
            int id = -1;
            if (layNoImage.getVisibility() == View.VISIBLE) {
                id = (adpater.getSelected() + 1);
                if (id < 1) {
                    SweetAlertDialog dialog = new SweetAlertDialog(this, 3);
                    dialog.setTitleText(getString(R.string.warning));
                    dialog.setContentText(getString(R.string.enterAvatar));
                    dialog.show();
                    return;
                }
            }
            showProggres();
            // The button stays disabled until the response callback turns it back on, so a second
            // tap cannot send a parallel request.
            btnLogin.setEnabled(false);
            // The trimmed name, the avatar id and the device model, brand, SDK level, Android ID
            // and Wi-Fi MAC are written into the shared request before it is sent.
            signuprequest.setName(txtName.getText().toString().trim());
            signuprequest.setModel(android.os.Build.MODEL);
            signuprequest.setBrand(android.os.Build.BRAND);
            signuprequest.setAvatar(id);
            signuprequest.setOsVersion(android.os.Build.VERSION.SDK_INT);

            String deviceId = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            signuprequest.setDeviceId(deviceId);
            String mac = CommonUtils.getWifiMacAddress(this);
            signuprequest.setMac(mac);
            ApiClient.signUp(SignupActivity.this, signuprequest,
                    LoginResult.class, new ApiClient.ResponseCallback() {
                        @Override
                        public void response(ApiConfig.Endpoint endpoint, Object response, VolleyError error) {

                            // Every response first closes the progress dialog and re-enables the
                            // button, whatever the outcome.
                            dismissDialog();
                            btnLogin.setEnabled(true);

                            if (error == null) {
                                LoginResult loginResult = (LoginResult) response;

                                // Success with user info saves the user, uploads the FCM token,
                                // opens DozGameActivity and finishes this screen. Success without
                                // user info only shows a retry toast.
                                if (loginResult.isSucc()) {

                                    User userinfo = loginResult.getUserinfo();

                                    if (userinfo != null) {
                                        AccountUtils.saveUser(SignupActivity.this, userinfo);
                                        CommonUtils.uploadFcmToken(SignupActivity.this, true);
                                        Intent intent = new Intent(SignupActivity.this, DozGameActivity.class);
                                        startActivity(intent);
                                        finish();

                                    } else {
                                        CommonUtils.showToast(SignupActivity.this, getString(R.string.pleaseReTry2));

                                    }
                                } else {


                                    // A blocked result shows a retry toast. Otherwise an
                                    // existing-account result opens the register dialog, and any
                                    // other failure shows nothing.
                                    if (loginResult.isBlock()) {

                                        CommonUtils.showToast(SignupActivity.this, getString(R.string.pleaseReTry));
                                    } else {
                                        if (loginResult.getOldUser() != null) {
                                            RegisterDialog registerDialog = new RegisterDialog();
                                            registerDialog.show(SignupActivity.this, new RegisterDialog.RegisterListener() {
                                                @Override
                                                public void onNewAccount() {
                                                    // Choosing a new account marks the request with
                                                    // "new" and runs signUp again. That repeats the
                                                    // input checks and sends the request with all its
                                                    // current fields.
                                                    showProggres();
                                                    signuprequest.setSelected("new");
                                                    signUp();
                                                }

                                                @Override
                                                public void onOldAccount() {
                                                    OldAccountsDialog oldAccountsDialog = new OldAccountsDialog();
                                                    oldAccountsDialog.setListener(new OldAcountsAdapter.AccountSelectListener() {
                                                        @Override
                                                        public void onAccountSelected(String id) {
                                                            // Choosing the old account puts the chosen account's
                                                            // id into the request before signUp runs again.
                                                            showProggres();
                                                            signuprequest.setSelected(id);
                                                            signUp();
                                                        }
                                                    });

                                                    // Only the single old account returned by the server
                                                    // is offered in the list.
                                                    ArrayList<LoginResult.OldUser> oldUsers = new ArrayList<>();
                                                    oldUsers.add(loginResult.getOldUser());
                                                    oldAccountsDialog.show(SignupActivity.this, oldUsers);
                                                }
                                            });
                                            return;
                                        }

                                    }
                                }
                            } else {
                                // A network or server error only shows a toast. The user can tap
                                // the button again to retry.
                                CommonUtils.showToast(SignupActivity.this, getString(R.string.canNotConnect));
                            }
                        }
                    });
        }
    }
}
