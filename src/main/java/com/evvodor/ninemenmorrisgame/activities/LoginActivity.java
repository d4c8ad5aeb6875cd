/*
 * Both buttons share one click handler. Each click builds a SignUpRequset, starts SignupActivity
 * with it and finishes this screen. The Google path reads the account last signed in on the device
 * and stops when there is none.
 */
package com.evvodor.ninemenmorrisgame.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.evvodor.ninemenmorrisgame.R;
import com.evvodor.ninemenmorrisgame.common.model.SignUpRequset;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

/**
 * Chooses how to sign up: as a guest or with a Google account. Either way SignupActivity gets the
 * request in the "signuprequest" extra.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Forces left-to-right layout whatever the device locale.
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        setContentView(R.layout.activity_login);
        findViewById(R.id.btnGuest).setOnClickListener(this);
        findViewById(R.id.btnGoogle).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        SignUpRequset signuprequest = new SignUpRequset();
        if (v.getId() == R.id.btnGoogle) {
            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
            // No Google account: the sign-in is cancelled and this screen stays.
            if (account == null)
                return;
            signuprequest.setUserType(SignUpRequset.GoogleUser);
            // The account email serves as both the username and the email.
            signuprequest.setUsername(account.getEmail());
            signuprequest.setEmail(account.getEmail());
            signuprequest.setName(account.getDisplayName());
            // The photo is optional; without one no profile image is set.
            if (account.getPhotoUrl() != null)
                signuprequest.setProfileImage(account.getPhotoUrl().toString());
        } else {
            // A guest request carries only its user type.
            signuprequest.setUserType(SignUpRequset.GaustUser);
        }
        Intent intent = new Intent(this, SignupActivity.class);
        intent.putExtra("signuprequest", signuprequest);
        startActivity(intent);
        // Finishing means going back from SignupActivity does not land here again.
        finish();
    }
}
