/*
 * Lists the given LoginResult.OldUser entries and reports the chosen entry's key code. The dialog
 * registers itself as the OldAcountsAdapter's select listener, so a row tap reaches
 * onAccountSelected() here. That method closes the dialog and forwards the key to the outside
 * listener set through setListener(). The end button only closes.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvodor.ninemenmorrisgame.R;
import com.evvodor.ninemenmorrisgame.adapters.OldAcountsAdapter;
import com.evvodor.ninemenmorrisgame.common.data.LoginResult;

import java.util.List;

public class OldAccountsDialog implements OldAcountsAdapter.AccountSelectListener {


    private volatile Dialog dialog;


    /**
     * Outer listener. If it is null, a selection just closes the dialog.
     */
    private OldAcountsAdapter.AccountSelectListener listener;



    public void dismiss() {
        this.dialog.dismiss();
        this.dialog.cancel();
    }

    public void setListener(OldAcountsAdapter.AccountSelectListener listener) {
        this.listener = listener;
    }

    public void show(final Activity activity, List<LoginResult.OldUser> list) {

        final View view = activity.getLayoutInflater().inflate(R.layout.dialog_oldusers, null, false);

        RecyclerView recyclerView = view.findViewById(R.id.winners);
        recyclerView.setNestedScrollingEnabled(false);

        // The caller's list is handed to the adapter directly.
        OldAcountsAdapter adapter = new OldAcountsAdapter(list);
        adapter.setSelectAcountListiner(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);

        view.findViewById(R.id.endGame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        dialog = new Dialog(activity, R.style.DialogAnimation);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(view);
        dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        dialog.show();

    }

    @Override
    public void onAccountSelected(String keyCode) {
        // Closes before forwarding, so the outer listener runs with the dialog gone. keyCode is
        // passed on unchanged.
        dismiss();
        if (listener!=null)listener.onAccountSelected(keyCode);
    }
}
