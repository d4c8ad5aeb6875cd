/*
 * Tells the user they lack coins and offers two ways out: watching an ad through
 * NoCoinsListener.showAd, or leaving. The listener is set separately and read only when the ad
 * button is pressed.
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

public class NoCoinsDialog {
    public interface NoCoinsListener {
        void showAd();
    }

    private volatile Dialog dialog;
    private NoCoinsListener listener;

    public void dismiss() {
        dialog.dismiss();
        dialog.cancel();
    }

    public void setListener(NoCoinsListener listener) {
        this.listener = listener;
    }

    public void show(final Activity activity) {
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        View layout = layoutInflater.inflate(R.layout.dialog_alertnocoins, null, false);

        dialog = new Dialog(activity, R.style.DialogAnimation);
        // Outside touches are ignored, so the user has to choose either the ad or cancel.
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        layout.findViewById(R.id.buttonSeeAd)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closes the dialog first, then asks for the ad; without a listener the
                        // button only closes the dialog.
                        dismiss();

                        if(listener != null)
                            listener.showAd();
                    }
                });

        layout.findViewById(R.id.buttonCancel)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel finishes the host activity and does not notify the listener.
                        dismiss();
                        activity.finish();
                    }
                });

        dialog.setContentView(layout);
        dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        dialog.show();
    }
}
