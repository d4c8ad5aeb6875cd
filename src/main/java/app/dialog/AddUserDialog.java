/*
 * Shows a simple confirm dialog with OK and cancel buttons for adding a user. OK closes the dialog
 * and then calls AddUserListener.onOk when a listener was given; cancel only closes it and reports
 * nothing.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.evvodor.ninemenmorrisgame.R;

public class AddUserDialog {
    public interface AddUserListener {
        void onOk();
    }

    private volatile Dialog dialog;

    /**
     * Needs show() to have run first, because the dialog field is only assigned there.
     */
    public void dismiss() {
        dialog.dismiss();
        dialog.cancel();
    }

    public void show(final Activity activity, final AddUserListener listener) {
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        View layout = layoutInflater.inflate(R.layout.dialog_adduser, null, false);

        dialog = new Dialog(activity, R.style.DialogAnimation);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        layout.findViewById(R.id.buttonOk)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        if(listener != null)
                            listener.onOk();

                    }
                });

        // There is no callback on cancel, so callers learn of it only because onOk never arrives.
        layout.findViewById(R.id.buttonCancle)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });

        dialog.setContentView(layout);
        // Left-to-right direction is forced on the window so the layout is not mirrored in
        // right-to-left locales.
        dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        dialog.show();
    }
}
