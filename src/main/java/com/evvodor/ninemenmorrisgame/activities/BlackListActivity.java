/*
 * Shows the signed-in user's block list in a RecyclerView, fetched through ApiClient with the
 * stored account's username and password. The list arrives in response(). Unblocking a row asks
 * for confirmation, then shows a progress dialog and calls the unblock endpoint. A true reply
 * triggers a fresh fetch of the whole list. The destroy flag keeps late list replies from touching
 * views after onDestroy.
 */
package com.evvodor.ninemenmorrisgame.activities;

import app.dialog.AddUserDialog2;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.network.ApiConfig;

import com.evvodor.ninemenmorrisgame.R;
import com.evvodor.ninemenmorrisgame.adapters.BlockListAdapter;
import com.evvodor.ninemenmorrisgame.common.CommonUtils;
import com.evvodor.ninemenmorrisgame.common.data.User;
import com.evvodor.ninemenmorrisgame.common.data.UserInformation;
import com.evvodor.ninemenmorrisgame.common.model.BlackListRequest;
import com.evvodor.ninemenmorrisgame.common.model.BlockRequest;

import com.evvodor.ninemenmorrisgame.api.ApiClient;

import com.android.volley.VolleyError;

import app.account.AccountUtils;

import java.util.Arrays;
import java.util.List;

public class BlackListActivity extends AppCompatActivity implements
    ApiClient.ResponseCallback,
    BlockListAdapter.DeBlockListener {

  /**
   * Set in onDestroy; response() checks it before updating any view.
   */
  private boolean destroy = false;
  private RecyclerView resBlack;
  private BlockListAdapter blockListAdapter;
  private List<UserInformation> blackeds;
  private View progressBar;
  private Toolbar mToolbar;
  /**
   * The progress dialog created by showProggres and closed by dismissDialog; only the latest one
   * is held.
   */
  private Dialog dialog;
  /**
   * Read from the launching intent's "blackUser" extra.
   */
  private String otherUser;

  /**
   * Static entry used from the anonymous unblock callback to re-run the fetch on the given
   * activity.
   */
  static void reloadBlackList(BlackListActivity activity) {
    activity.loadBlakList();
  }

  private void loadBlakList() {
    // Without a stored account no request is sent, so response() is never called for the list.
    if (AccountUtils.hasAccount(this)) {
      User user = AccountUtils.getStoredUser(this);
      BlackListRequest blackListRequest = new BlackListRequest();
      blackListRequest.setUsername(user.getUsername());
      blackListRequest.setPassword(user.getPassword());
      // The reply is parsed as a UserInformation array and handed to this activity's response().
      ApiClient.fetchBlackList(this, blackListRequest, UserInformation[].class, this);
    }
  }

  @Override
  public void deBlockUser(String blockedUsername) {
    new AddUserDialog2().show(this, getString(R.string.sureDeBlock), new AddUserDialog2.AddUserListener() {
      @Override
      public void onConfirm() {
        if (AccountUtils.hasAccount(BlackListActivity.this)) {
          User user = AccountUtils.getStoredUser(BlackListActivity.this);
          // Shown before the request; the callback dismisses it whether the call succeeds or
          // fails.
          showProggres();
          // Unblocking reuses BlockRequest, where the stored credentials authenticate and
          // blockuser names the account to release.
          BlockRequest blackListRequest = new BlockRequest();
          blackListRequest.setUsername(user.getUsername());
          blackListRequest.setPassword(user.getPassword());
          blackListRequest.setBlockuser(blockedUsername);
          ApiClient.unblockUser(BlackListActivity.this, blackListRequest,
              Boolean.class, new ApiClient.ResponseCallback() {
                @Override
                public void response(ApiConfig.Endpoint endpoint, Object response, VolleyError error) {
                  dismissDialog();
                  // On an error or a false reply the dialog closes, the list stays as it was and
                  // no toast appears.
                  if (error == null) {
                    if ((Boolean) response) {
                      // Re-fetches the whole list rather than removing the row locally, so the
                      // screen matches the server's state.
                      reloadBlackList(BlackListActivity.this);
                      CommonUtils.showToast(BlackListActivity.this, getString(R.string.unBlockUser));
                    }

                  }
                }
              });
        }
      }
    });
  }

  void dismissDialog() {
    // Any exception from dismissal is only logged, so closing the dialog never crashes the
    // activity.
    try {
      if (dialog != null && dialog.isShowing()) {
        dialog.dismiss();
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_blacklist);
    getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
    // The window is forced left-to-right, then the toolbar alone is set right-to-left.
    findViewById(R.id.toolbar).setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

    resBlack = findViewById(R.id.resBlack);
    showActionBar();
    resBlack = findViewById(R.id.resBlack);
    // use a linear layout manager
    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
    resBlack.setLayoutManager(mLayoutManager);
    blockListAdapter = new BlockListAdapter();
    // The activity itself receives the unblock clicks from the adapter rows.
    blockListAdapter.setDeBlockClick(this);
    resBlack.setAdapter(blockListAdapter);
    progressBar = findViewById(R.id.progressBar);
    Intent intent = getIntent();
    otherUser = intent.getStringExtra("blackUser");
    // Loading starts last because response() uses the adapter and progress bar assigned above.
    loadBlakList();
  }

  @Override
  protected void onDestroy() {
    destroy = true;
    super.onDestroy();
  }

  @Override
  public void response(ApiConfig.Endpoint endpoint, Object response, VolleyError error) {
    if (!destroy) {
      switch (endpoint) {
        case BLOCKLIST:
          // Hidden on any reply, errors included, so a failed load leaves an empty list with no
          // indicator.
          progressBar.setVisibility(View.GONE);
          if (error == null && response != null) {
            blackeds = Arrays.asList((UserInformation[]) response);
            // An empty array (size 0) reveals the nobody-blocked view, and the adapter is still
            // given the empty list.
            if (blackeds == null || blackeds.size() == 0) {
              findViewById(R.id.noBodyBlock).setVisibility(View.VISIBLE);
            }
            blockListAdapter.update(blackeds);
          }
          break;
      }
    }
  }

  void showActionBar() {
    mToolbar = findViewById(R.id.toolbar);
    setSupportActionBar(mToolbar);
    // The title is blanked so the toolbar shows only the back arrow.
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
    // Inflated without a parent because the dialog supplies its own window.
    View layoutMessage = getLayoutInflater().inflate(R.layout.dialog_progress, null, false);
    //開くダイアログ
    dialog = new Dialog(this, R.style.DialogAnimation);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    // A transparent window background leaves only the inflated progress layout visible.
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    dialog.setContentView(layoutMessage);
    dialog.show();
  }

}
