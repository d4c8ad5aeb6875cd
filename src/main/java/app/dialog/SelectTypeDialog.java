/*
 * Lets the user pick a value on a multi-state toggle and reports it when the start button is
 * pressed. The toggle starts at 1, so pressing start without changing it reports 1.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

import com.evvodor.ninemenmorrisgame.R;

import org.honorato.multistatetogglebutton.MultiStateToggleButton;

public class SelectTypeDialog {

    private volatile Dialog dialog;

    public void dismiss() {
        this.dialog.dismiss();
        this.dialog.cancel();
    }

    public void show(final Activity activity, final TypeSelectListener listener) {

        final View view = activity.getLayoutInflater().inflate(R.layout.dialog_selecttype, null, false);


        final MultiStateToggleButton mstButton = view.findViewById(R.id.mstButton);
        mstButton.setValue(1);


        view.findViewById(R.id.stratGame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a null listener the start button does nothing, not even closing the dialog.
                // Otherwise the value is read at click time and the dialog closes after the call.
                if (listener != null) {
                    listener.select(mstButton.getValue());
                    dismiss();
                }
            }
        });

        dialog = new Dialog(activity, R.style.DialogAnimation);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(view);
        dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        dialog.show();

    }


    public interface TypeSelectListener {
        void select(int type);
    }


}
