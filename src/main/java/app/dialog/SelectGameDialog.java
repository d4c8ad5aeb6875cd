/*
 * Presents five buttons that each close the dialog and report a fixed pair of ints to
 * GameSelectListener.selectGame(design, type). The pairs are hard-coded per button, so the
 * listener tells the choices apart only by these values. No cancel button is wired, so closing
 * without a choice is left to Dialog's default cancel behaviour or to dismiss().
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.evvodor.ninemenmorrisgame.R;

public class SelectGameDialog {


    private volatile Dialog dialog;


    public void dismiss() {
        this.dialog.dismiss();
        this.dialog.cancel();
    }

    public void show(final Activity activity, final GameSelectListener listener) {

        final View view = activity.getLayoutInflater().inflate(R.layout.dialog_selectgame, null, false);

        dialog = new Dialog(activity, R.style.DialogAnimation);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        Button d9_9 = view.findViewById(R.id.buttonD9_9);
        Button d12_9 = view.findViewById(R.id.buttonD12_9);
        Button d12_12 = view.findViewById(R.id.buttonD12_12);
        Button old9 = view.findViewById(R.id.buttonOld_9);
        Button old12 = view.findViewById(R.id.buttonOld_12);

        // buttonD9_9 sends (1, 9), buttonD12_9 sends (0, 9) and buttonD12_12 sends (0, 12). The
        // first two share type 9 but differ in design.
        d9_9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) listener.selectGame(1, 9);
            }
        });

        d12_9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();
                if (listener != null) listener.selectGame(0, 9);
            }
        });

        d12_12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) listener.selectGame(0, 12);
            }
        });

        // The two old buttons send -1 as type. buttonOld_12 sends design 0 and buttonOld_9 sends
        // design 1, matching the design values of the D buttons with the same first number.
        old12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) listener.selectGame(0, -1);
            }
        });

        old9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) listener.selectGame(1, -1);
            }
        });


        dialog.setContentView(view);
        dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        dialog.show();

    }


    public interface GameSelectListener {
        void selectGame(int design, int type);
    }


}
