/*
 * Shows a horizontal list of levels in a dialog whose width comes from a base dimension and the
 * current level, and passes the picked item to a LevelSelectListener. The constructor stores
 * level, which sets the width multiplier and is also handed to LevelAdapter. show() computes a
 * capped width and applies it to the window and, once the view is attached, to the root view. It
 * then wires the list and shows the dialog.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvodor.ninemenmorrisgame.R;
import com.evvodor.ninemenmorrisgame.adapters.LevelAdapter;
import com.evvodor.ninemenmorrisgame.common.CommonUtils;

public class SelectLevelDialog {

    private volatile Dialog dialog;
    /**
     * Public and mutable; a change takes effect only on the next show().
     */
    public int level = 0;

    public SelectLevelDialog(int level) {
        this.level = level;
    }


    public void dismiss() {
        this.dialog.dismiss();
        this.dialog.cancel();
    }

    public void show(final Activity activity, final LevelSelectListener listener) {

        final View view = activity.getLayoutInflater().inflate(R.layout.dialog_selectlevel, null, false);
        int dialogWidth = (int) view.getResources().getDimension(R.dimen.selectuserwidth);
        // Level 1 gets twice the base width; every other value, including 0, gets three times.
        if (level == 1) {
            dialogWidth = dialogWidth * 2;
        } else {
            dialogWidth = dialogWidth * 3;
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // Adds the result of scaleByDensity for 50 on top. For example, a 100 px base at level 2
        // gives 300 plus that extra.
        int dialogWidth2 = (int) (dialogWidth + CommonUtils.scaleByDensity(50.0F, view.getContext()));

        // never wider than four fifths of the screen
        if ((displayMetrics.widthPixels * 4 / 5) < dialogWidth2) {
            // Multiplying before dividing keeps integer precision: on a 1080-pixel-wide screen the
            // cap is 4320 / 5 = 864.
            dialogWidth2 = displayMetrics.widthPixels * 4 / 5;
        }
        final int finalDialogWidth = dialogWidth2;
        // Posted because the view was inflated without a parent and has no layout params yet. The
        // runnable runs after setContentView attaches it.
        view.post(new Runnable() {
            @Override
            public void run() {

                view.getLayoutParams().width = finalDialogWidth;
            }
        });


        // The list container runs right to left while the window decor is forced left to right
        // below, so only the level row is mirrored.
        view.findViewById(R.id.mainLayout).setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        RecyclerView recyclerView = view.findViewById(R.id.winners);
        recyclerView.setNestedScrollingEnabled(false);

        LevelAdapter levelAdapter = new LevelAdapter(level);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
        mLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(levelAdapter);
        levelAdapter.setSelectListiner(new LevelAdapter.LevelItemClickListener() {
            @Override
            public void select(int item) {
                // Listener first, then dismiss, so the listener runs while the dialog is still
                // showing.
                if (listener != null) {
                    listener.select(item);
                }
                dismiss();
            }
        });


        dialog = new Dialog(activity, R.style.DialogAnimation);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(view);
        dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        // The window width is set after setContentView so that it takes the capped value; the
        // height wraps content.
        dialog.getWindow().setLayout(dialogWidth2, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();

    }


    public interface LevelSelectListener {
        void select(int level);
    }


}
