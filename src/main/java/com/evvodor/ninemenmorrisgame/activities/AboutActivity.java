/*
 * Shows a titleless about screen whose back button closes it. The app name, developer group,
 * programmer and email fields are filled from string resources. Each field is built as HTML and
 * rendered through CommonUtils.parseHtml, so the value part shows in bold.
 */
package com.evvodor.ninemenmorrisgame.activities;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.evvodor.ninemenmorrisgame.R;
import com.evvodor.ninemenmorrisgame.common.CommonUtils;

public class AboutActivity extends FragmentActivity {

  private TextView perogramer;
  private TextView developergroup;
  private TextView appName;
  private View btnBack;
  private TextView email;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    // requestWindowFeature has to run before setContentView adds content, which is why it comes
    // first.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_about);
    // Forces left-to-right layout so the screen keeps the same arrangement under a right-to-left
    // locale.
    getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

    btnBack = findViewById(R.id.btnBack);
    btnBack.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    //App Name
    appName = findViewById(R.id.appName);
    //Group Name
    developergroup = findViewById(R.id.developergroup);

    perogramer = findViewById(R.id.perogramer);
    email = findViewById(R.id.email);

    // Wrapping the name in b tags makes the parsed text render it bold.
    appName.setText(CommonUtils.parseHtml("<b>"+getString(R.string.app_name)+"</b>"));
    // Each line reads "label : value", with only the value inside b tags, and the next two fields
    // follow the same pattern.
    developergroup.setText(CommonUtils.parseHtml(getString(R.string.developergroup)+" : "+"<b>"+getString(R.string.evvodor)+"</b>"));
    perogramer.setText(CommonUtils.parseHtml(getString(R.string.perogramer)+" : "+"<b>"+getString(R.string.abdollahheydari)+"</b>"));
    email.setText(CommonUtils.parseHtml(getString(R.string.email)+ " : "+"<b>"+getString(R.string.emailName)+"</b>"));

  }

}
