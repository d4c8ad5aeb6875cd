/*
 * Shows a caller-supplied message in a borderless, untitled dialog with OK and cancel buttons, and
 * reports OK to an AddUserListener. show() builds a new Dialog on each call and stores it in the
 * field that dismiss() closes, so the button handlers and dismiss() share that one reference.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.evvodor.ninemenmorrisgame.R;

public class AddUserDialog2 {
    private volatile Dialog dialog;


    /**
     * Closes the Dialog stored by the latest show(). Before any show() the field is still null.
     */
    public void dismiss() {
        this.dialog.dismiss();
        this.dialog.cancel();
    }

    public void show(final Activity activity, String message, final AddUserListener listener) {
        final View view = activity.getLayoutInflater().inflate(R.layout.dialog_adduser, null, false);

        dialog = new Dialog(activity,R.style.DialogAnimation);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        ((TextView) view.findViewById(R.id.txtAlert)).setText(message);

        view.findViewById(R.id.buttonOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes before the callback, so the listener runs with it already
                // gone. With a null listener, OK simply closes the dialog.
                dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        view.findViewById(R.id.buttonCancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });


        dialog.setContentView(view);
        dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        dialog.show();

    }


    public interface AddUserListener {
        void onConfirm();
    }


}
