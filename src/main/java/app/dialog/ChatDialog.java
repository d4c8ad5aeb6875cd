/*
 * Shows the in-game chat in a dialog that is built on the first show() and reused afterwards. The
 * first call wires a send button that passes the typed text to ChatListener, a close button, and a
 * settings button that closes the dialog before asking the listener to open chat settings. It also
 * wires a report card handled by ChatSettingClickListener and binds a list to the given adapter.
 * scrollToPosition and isShowing work on the stored list and dialog; before the first show() they
 * do nothing or return false.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvodor.ninemenmorrisgame.R;
import com.evvodor.ninemenmorrisgame.adapters.DialogChatAdapter;

public class ChatDialog {
    public interface ChatListener {
        void sendRealChat(String realMsg);
        void openChatSetting();
    }

    private volatile Dialog dialog;
    private RecyclerView chatList;

    public void dismiss() {
        if(dialog != null) {
            dialog.dismiss();
            dialog.cancel();
        }
    }

    public boolean isShowing(){
        if (dialog == null)
            return false;

        return dialog.isShowing();
    }

    public void scrollToPosition(int position){
        if(chatList != null)
            chatList.scrollToPosition(position);
    }

    /**
     * Because building happens only once, the adapter, listener and txt passed on later calls are
     * ignored and the first call's values stay wired.
     */
    public void show(final Activity activity, DialogChatAdapter adapter, final ChatListener listener, String txt) {
        // The dialog is built once and shown again on later calls
        if(dialog == null) {
            LayoutInflater layoutInflater = activity.getLayoutInflater();
            View layout = layoutInflater.inflate(R.layout.dialog_mchat, null, false);

            ImageButton btn = layout.findViewById(R.id.btnCloseChat);

            Button btnOk = layout.findViewById(R.id.btnSendChat);
            final TextView txtMsg = layout.findViewById(R.id.txtChatText);
            View btnChatSetting = layout.findViewById(R.id.buttonChatSetting);

            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends only non-blank text shorter than 500 characters, with the length
                    // counted before trimming: 499 characters are sent, 500 are not. The untrimmed
                    // text is sent, and the field is cleared only when a message goes out.
                    if (!txtMsg.getText().toString().trim().equals("") && txtMsg.getText().toString().length() < 500) {
                        listener.sendRealChat(txtMsg.getText().toString());
                        txtMsg.setText("");
                    }
                }
            });

            btnChatSetting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if(listener != null)
                        listener.openChatSetting();

                }
            });

            chatList = layout.findViewById(R.id.chatList);
            chatList.setAdapter(adapter);
            LinearLayoutManager manager = new LinearLayoutManager(activity);
            // Items stack from the bottom, so a short chat sits just above the input like a
            // message thread.
            manager.setStackFromEnd(true);
            chatList.setLayoutManager(manager);

            layout.findViewById(R.id.cardSetting).setOnClickListener(new ChatSettingClickListener(this, adapter, activity, txt));

            dialog = new Dialog(activity, R.style.DialogAnimation);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Every dismissal, including the close and settings buttons, hides the soft
                    // keyboard; when nothing has focus, a new view stands in to supply the window
                    // token.
                    InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    View v = activity.getCurrentFocus();
                    if(v== null)
                        v = new View(activity);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            });
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Resizing when the keyboard opens keeps the input and the list visible above it.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            dialog.setContentView(layout);
            dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        dialog.show();
    }
}
