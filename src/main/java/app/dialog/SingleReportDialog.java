/*
 * Shows send and cancel buttons and notifies a SingleReportListener on send. The listener comes
 * from setListener() and is read when send is tapped. Touches outside do not close the dialog.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

import com.evvodor.ninemenmorrisgame.R;

public class SingleReportDialog {
    private volatile Dialog dialog;


    private SingleReportListener listener;


    /**
     * Needs a prior show(), since the field is only assigned there.
     */
    public void dismiss() {
        this.dialog.dismiss();
        this.dialog.cancel();
    }

    public void setListener(SingleReportListener listener) {
        this.listener = listener;
    }


    public void show(final Activity activity) {
        final View view = activity.getLayoutInflater().inflate(R.layout.dialog_singlereport, null, false);

        dialog = new Dialog(activity, R.style.DialogAnimation);
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        view.findViewById(R.id.btnSendReport).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Send closes the dialog and then calls onReport() unconditionally. setListener()
                // with a non-null listener must therefore come before any tap on send.
                dismiss();
                listener.onReport();
            }
        });

        view.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        dialog.show();
    }

    public interface SingleReportListener {
        void onReport();
    }


}
