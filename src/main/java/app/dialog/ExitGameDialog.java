/*
 * Shows a caller-supplied message with OK and cancel buttons, calling ExitGameListener.onConfirm()
 * only for OK. Touches outside are ignored, so only the buttons, the back key or dismiss() close
 * it. Each show() replaces the Dialog that dismiss() closes.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.evvodor.ninemenmorrisgame.R;

public class ExitGameDialog {
    private volatile Dialog dialog;


    /**
     * Needs a prior show(), since the field is only assigned there.
     */
    public void dismiss() {
        this.dialog.dismiss();
        this.dialog.cancel();
    }

    public void show(final Activity activity, String message, final ExitGameListener listener) {
        final View view = activity.getLayoutInflater().inflate(R.layout.dialog_exitgame, null, false);

        dialog = new Dialog(activity, R.style.DialogAnimation);
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        ((TextView) view.findViewById(R.id.txtAlert)).setText(message);

        view.findViewById(R.id.buttonOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // By the time onConfirm runs, this dialog is already dismissed. Cancel closes
                // without any callback.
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


    public interface ExitGameListener {
        void onConfirm();
    }


}
