/*
 * Displays a one-button message dialog with the given text. The listener is stored by setListener
 * and read only when OK is pressed, so it may be set before or after show(). Pressing OK closes
 * the dialog, optionally finishes the host activity and then calls onOk.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.evvodor.ninemenmorrisgame.R;

public class AlertDialog {
    public interface AlertListener {
        void onOk();
    }

    private volatile Dialog dialog;
    /**
     * Read at click time rather than captured in show(), so a later setListener call still takes
     * effect for a dialog that is already showing.
     */
    private AlertListener listener;

    public void dismiss() {
        dialog.dismiss();
        dialog.cancel();
    }

    public void setListener(AlertListener listener) {
        this.listener = listener;
    }

    public void show(final Activity activity, String message, boolean finishOnOk) {
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        View layout = layoutInflater.inflate(R.layout.dialog_alert, null, false);

        dialog = new Dialog(activity, R.style.DialogAnimation);
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView txtAlert = layout.findViewById(R.id.txtAlert);
        txtAlert.setText(message);

        layout.findViewById(R.id.buttonOk)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        // The activity finish is requested before onOk, so when finishOnOk is true
                        // the listener runs while the activity is already finishing.
                        if (finishOnOk) {
                            activity.finish();
                        }

                        if(listener != null)
                            listener.onOk();
                    }
                });

        dialog.setContentView(layout);
        dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        dialog.show();
    }
}
