/*
 * Offers two options, one for the current game and one for all games, and reports the choice to a
 * ChatSettingListener. The listener is held in a field set by setListener() and read at click
 * time, so it may be set before or after show(). Each option dismisses first and then notifies;
 * cancel only dismisses.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

import com.evvodor.ninemenmorrisgame.R;

public class ChatSettingDialog {
    private volatile Dialog dialog;
    private ChatSettingListener listener;


    public void dismiss() {
        this.dialog.dismiss();
        this.dialog.cancel();
    }

    /**
     * Passing null leaves the option buttons working as plain close buttons.
     */
    public void setListener(ChatSettingListener listener) {
        this.listener = listener;
    }

    public void show(final Activity activity) {


        final View view = activity.getLayoutInflater().inflate(R.layout.dialog_chat_setting, null, false);

        dialog = new Dialog(activity,R.style.DialogAnimation);
        // Touching outside does not close the dialog, so it closes through its buttons, dismiss(),
        // or the back key.
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        view.findViewById(R.id.buttonDisableCurrentGame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // The button ids say game, but the calls go to the chat methods. The current-game
                // button maps to disableCurrentChat and the all-games button to disableAllChat.
                if (listener!=null)listener.disableCurrentChat();
            }
        });
        view.findViewById(R.id.buttonDisableAllGame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (listener!=null)listener.disableAllChat();
            }
        });
        view.findViewById(R.id.buttonCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });


        dialog.setContentView(view);
        dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        dialog.show();

    }


    public interface ChatSettingListener {
        public void disableAllChat();
        public void disableCurrentChat();
    }


}
