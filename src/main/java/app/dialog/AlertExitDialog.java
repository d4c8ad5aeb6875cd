/*
 * Shows a notice about leaving a game, together with a counter of remaining free leaves. show()
 * picks the message text and the counter value from freeCancel. The single OK button closes the
 * dialog and can also finish the activity.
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

public class AlertExitDialog {
    public interface AlertExitListener {
    }

    private volatile Dialog dialog;

    public void dismiss() {
        dialog.dismiss();
        dialog.cancel();
    }

    public void show(final Activity activity, long timeStamp, int freeCancel, boolean finishActOnOk) {
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        View layout = layoutInflater.inflate(R.layout.dialog_alertexit, null, false);

        dialog = new Dialog(activity, R.style.DialogAnimation);
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView txtAlert = layout.findViewById(R.id.txtAlert);

        TextView txtHeart = layout.findViewById(R.id.txtHeart);

        // Inside 1..5 the counter is 5 minus freeCancel: freeCancel 2 shows 3, and freeCancel 5
        // shows 0. Zero, negative or above-5 values switch to the other message and show 0.
        if(freeCancel > 0 && freeCancel <= 5){
            txtAlert.setText(activity.getString(R.string.leftOutAlert));
            txtHeart.setText(String.valueOf((5-freeCancel)));
        }else{
            txtAlert.setText(activity.getString(R.string.LeftOut));
            txtHeart.setText("0");
        }

        layout.findViewById(R.id.buttonOk)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        // With finishActOnOk false only the dialog closes and the activity stays
                        // open.
                        if (finishActOnOk)
                            activity.finish();
                        if(getExitListener() != null) {
                        }
                    }
                });

        dialog.setContentView(layout);
        dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        dialog.show();
    }

    private AlertExitListener getExitListener() {
        return null;
    }
}
