/*
 * Shows the agreement text, which opens the policy page in a browser when tapped. The sign-up
 * button starts LoginActivity and finishes this screen, so Back does not return to it.
 */
package com.evvodor.ninemenmorrisgame.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evvodor.ninemenmorrisgame.R;

public class PrivacyActivity extends AppCompatActivity {


    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 200;
    private Button mGoogleSignInButton;
    private Button mGaustSignInButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        setContentView(R.layout.activity_privacy);
        // Makes the status bar translucent so the layout can draw beneath it.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        TextView agrText = findViewById(R.id.agrText);
        // The agreeDesc resource is parsed as HTML, so markup written in the string is rendered
        // rather than shown as text.
        agrText.setText(Html.fromHtml(getString(R.string.agreeDesc)));
        agrText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse("https://policy-site.example/blog/?page_id=32"));
                startActivity(browse);
            }
        });
        findViewById(R.id.sinnUp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PrivacyActivity.this, LoginActivity.class);
                startActivity(intent);
                // Finishing here removes the agreement screen from the back stack once the user
                // moves on to login.
                finish();
            }
        });
    }
}
