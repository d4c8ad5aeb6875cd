/*
 * Warns that a limit was reached, shows a wait time in minutes and offers OK or pay. OK closes the
 * dialog, may finish the activity and then calls onOk. Pay closes the dialog and calls onPay
 * without finishing anything. The listener is set separately and read at click time.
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

public class OverflowDialog {
    public interface OverflowListener {
        void onOk();

        void onPay();
    }

    private volatile Dialog dialog;
    private OverflowListener listener;

    public void dismiss() {
        dialog.dismiss();
        dialog.cancel();
    }

    public void setListener(OverflowListener listener) {
        this.listener = listener;
    }

    public void show(final Activity activity, long time, boolean finishOnOk) {
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        View layout = layoutInflater.inflate(R.layout.dialog_alertoverflow, null, false);

        dialog = new Dialog(activity, R.style.DialogAnimation);
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView txtAlert = layout.findViewById(R.id.txtAlert);

        // time is in milliseconds; shown in minutes
        int timeInMin = Math.round(time / 60000L);

        // The minute count comes from integer division, so it is truncated: 150000 ms gives 2, and
        // anything under 60000 ms gives 0.
        String message = activity.getString(R.string.alertOverflow1) + " " +
                timeInMin +
                " " + activity.getString(R.string.alertOverflow2);

        txtAlert.setText(message);

        layout.findViewById(R.id.buttonOk)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        // When finishOnOk is true, the activity finish is requested before onOk
                        // runs.
                        if (finishOnOk) {
                            activity.finish();
                        }
                        if (listener != null)
                            listener.onOk();
                    }
                });

        layout.findViewById(R.id.buttonPayT)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Pay never finishes the activity, whatever finishOnOk was set to.
                        dismiss();
                        if (listener != null)
                            listener.onPay();


                    }
                });

        dialog.setContentView(layout);
        dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        dialog.show();
    }
}
