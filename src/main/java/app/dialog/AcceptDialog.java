/*
 * Shows a modal accept, decline or block prompt for an incoming request inside the given activity.
 * show() inflates the layout, wires three buttons that each close the dialog before calling the
 * matching AcceptListener method, bolds the coin description text and then displays the dialog.
 * The dialog is kept in a field so dismiss() can close it from the button handlers or from
 * outside.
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
import com.evvodor.ninemenmorrisgame.common.CommonUtils;

public class AcceptDialog {
    public interface AcceptListener {
        void onAccept();
        void onDecline();
        void onBlock();
    }

    private volatile Dialog dialog;

    /**
     * Needs show() to have run first, because the dialog field is only assigned there.
     */
    public void dismiss() {
        dialog.dismiss();
        dialog.cancel();
    }

    public void show(final Activity activity, final AcceptListener listener) {
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        View layout = layoutInflater.inflate(R.layout.dialog_accept, null, false);

        dialog = new Dialog(activity, R.style.DialogAnimation);
        // Touches outside the window are ignored, so the user has to pick one of the three
        // buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        layout.findViewById(R.id.buttonYes)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog closes before the callback runs, so it is already gone
                        // whatever the listener does next; with a null listener the button only
                        // closes the dialog.
                        dismiss();
                        if(listener != null)
                            listener.onAccept();
                    }
                });

        layout.findViewById(R.id.buttonNo)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        if(listener != null)
                            listener.onDecline();
                    }
                });

        layout.findViewById(R.id.buttonBlock)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        if(listener != null)
                            listener.onBlock();
                    }
                });

        String newContent = activity.getString(R.string.accptDesc1_coins);
        // Wrapping the text in b tags and parsing it as HTML renders the whole description in
        // bold.
        newContent = "<b>" + newContent +
                "</b>";

        TextView txt1 = layout.findViewById(R.id.txtAlertCoinsDesc);
        txt1.setText(CommonUtils.parseHtml(newContent));
        dialog.setContentView(layout);
        // Forces left-to-right layout so the buttons keep their positions under right-to-left
        // locales.
        dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        dialog.show();
    }
}
