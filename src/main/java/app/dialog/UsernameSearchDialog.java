/*
 * Lets the user type a username with suggestions and reports the text on OK. show() fills the
 * autocomplete field's adapter from CommonUtils.loadStringList(activity). OK passes the text and
 * then dismisses; cancel only dismisses.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.evvodor.ninemenmorrisgame.R;
import com.evvodor.ninemenmorrisgame.adapters.UsernameAdapter;
import com.evvodor.ninemenmorrisgame.common.CommonUtils;
import com.evvodor.ninemenmorrisgame.common.controls.HAutoCompleteTextView;

public class UsernameSearchDialog {
    private volatile Dialog dialog;


    public void dismiss() {
        this.dialog.dismiss();
        this.dialog.cancel();
    }

    public void show(final Activity activity, final UsernameSelectListener listener) {
        final View view = activity.getLayoutInflater().inflate(R.layout.dialog_username_search, null, false);

        dialog = new Dialog(activity, R.style.DialogAnimation);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        final HAutoCompleteTextView autoCompleteTextView = view.findViewById(R.id.editUserName);
        // loadStringList is called once per show(), so the suggestions reflect the list as it
        // stands when the dialog opens.
        autoCompleteTextView.setAdapter(new UsernameAdapter(activity, R.layout.item_auto_serial, CommonUtils.loadStringList(activity)));

        Button buttonOk = view.findViewById(R.id.btnOk);
        Button buttonCancle = view.findViewById(R.id.btnCancle);

        buttonCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is passed as typed, untrimmed and possibly empty. The listener runs
                // before dismiss(), while the dialog is still open.
                if (listener != null)
                    listener.userSelect(autoCompleteTextView.getText().toString());
                dismiss();
            }
        });


        dialog.setContentView(view);
        dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        dialog.show();

    }


    public interface UsernameSelectListener {
        void userSelect(String username);
    }


}
