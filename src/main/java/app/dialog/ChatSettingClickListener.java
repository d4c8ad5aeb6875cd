/*
 * Opens a new report dialog on each click and attaches a callback that reads this listener's
 * adapter, activity and title once a report is confirmed.
 */
package app.dialog;

import android.app.Activity;
import android.view.View;

import com.evvodor.ninemenmorrisgame.adapters.DialogChatAdapter;

class ChatSettingClickListener implements View.OnClickListener {
    final ChatDialog chatDialog;
    final DialogChatAdapter adapter;
    /**
     * These fields are package-visible so that ChatSettingCallback can read them directly.
     */
    final Activity activity;
    final String title;

    ChatSettingClickListener(ChatDialog chatDialog, DialogChatAdapter adapter, Activity a, String txt) {
        this.chatDialog = chatDialog;
        this.adapter = adapter;
        activity = a;
        title = txt;
    }

    @Override
    public void onClick(View v) {
        SingleReportDialog d = new SingleReportDialog();
        d.setListener(new ChatSettingCallback(this));
        d.show(activity);
    }
}
