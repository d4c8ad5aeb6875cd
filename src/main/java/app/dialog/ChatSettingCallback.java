/*
 * Reports the current chat when the user confirms in the report dialog, using the adapter,
 * activity and title held by the click listener that created this callback.
 */
package app.dialog;

import com.evvodor.ninemenmorrisgame.common.CommonUtils;

class ChatSettingCallback implements SingleReportDialog.SingleReportListener {
    final ChatSettingClickListener clickListener;

    ChatSettingCallback(ChatSettingClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onReport() {
        // Nothing is reported when the chat list is null or empty.
        if (clickListener.adapter.getChatList() == null || clickListener.adapter.getChatList().size() == 0)
            return;

        CommonUtils.reportChat(clickListener.activity, clickListener.adapter.getChatList(), clickListener.title);
    }
}
