/*
 * Asks the user whether to sign in with an existing account or create a new one. Each of the two
 * buttons closes the dialog and then calls the matching RegisterListener method when a listener
 * was given.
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

public class RegisterDialog {
    public interface RegisterListener {
        void onOldAccount();
        void onNewAccount();
    }

    private volatile Dialog dialog;

    /**
     * Needs show() to have run first, because the dialog field is only assigned there.
     */
    public void dismiss() {
        dialog.dismiss();
        dialog.cancel();
    }

    public void show(final Activity activity, final RegisterListener listener) {
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        View layout = layoutInflater.inflate(R.layout.dialog_alertreg, null, false);

        dialog = new Dialog(activity, R.style.DialogAnimation);
        // Outside touches are ignored, so the user has to choose one of the two options.
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        layout.findViewById(R.id.buttonNewAccount)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();

                        if(listener != null)
                            listener.onNewAccount();
                    }
                });

        layout.findViewById(R.id.buttonOldAcount)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        if(listener != null)
                            listener.onOldAccount();
                    }
                });

        dialog.setContentView(layout);
        // Left-to-right direction is forced so the button order stays the same in right-to-left
        // locales.
        dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        dialog.show();
    }
}
