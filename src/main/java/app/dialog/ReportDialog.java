/*
 * Offers report, settings and cancel buttons, and routes the first two to the matching
 * ReportListener methods. Each button dismisses the dialog first, then calls its method if a
 * listener was given. Touches outside do not close it. show() creates a fresh Dialog each time,
 * and dismiss() acts on the latest one.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

import com.evvodor.ninemenmorrisgame.R;

public class ReportDialog {
    private volatile Dialog dialog;


    /**
     * Valid only after show() has set the field.
     */
    public void dismiss() {
        this.dialog.dismiss();
        this.dialog.cancel();
    }

    public void show(final Activity activity, final ReportListener listener) {
        final View view = activity.getLayoutInflater().inflate(R.layout.dialog_report, null, false);

        dialog = new Dialog(activity, R.style.DialogAnimation);
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        view.findViewById(R.id.buttonReport).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (listener != null) {
                    listener.report();
                }
            }
        });
        // This button only closes the dialog and signals showSetting(); what happens next is up to
        // the listener.
        view.findViewById(R.id.buttonSetting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (listener != null) {
                    listener.showSetting();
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


    public interface ReportListener {
        void report();
        void showSetting();
    }


}
