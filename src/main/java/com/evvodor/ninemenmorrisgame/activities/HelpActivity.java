/*
 * Shows the game rules and the rules for playing with friends as bold text under a toolbar whose
 * back arrow closes the screen.
 */
package com.evvodor.ninemenmorrisgame.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.evvodor.ninemenmorrisgame.R;
import com.evvodor.ninemenmorrisgame.common.CommonUtils;

public class HelpActivity extends AppCompatActivity {


    private Toolbar mToolbar;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        // Keeps the window left-to-right while the toolbar alone is right-to-left.
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        findViewById(R.id.toolbar).setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        showActionBar();
        TextView txt = findViewById(R.id.rouls);
        // Each rules string is wrapped in a bold tag before CommonUtils.parseHtml, so the whole
        // text renders bold.
        txt.setText(CommonUtils.parseHtml("<b>"+getString(R.string.rouls)+ "</b>"));
        TextView txtFreinds = findViewById(R.id.roulsGameWithFreinds);
        txtFreinds.setText(CommonUtils.parseHtml("<b>"+getString(R.string.roulsGameWithFreinds)+ "</b>"));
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

}
