/*
 * Shows a grid of chat items in a dialog and passes the tapped item's index to a
 * ChatSelectListener. show() inflates the layout, puts a DefaultChatAdapter into a two-column
 * RecyclerView, then creates and shows the Dialog that dismiss() uses. An item tap and the cancel
 * button both close the dialog; only an item tap notifies.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvodor.ninemenmorrisgame.R;
import com.evvodor.ninemenmorrisgame.adapters.DefaultChatAdapter;

public class ChatDialog2 {


    private volatile Dialog dialog;
    private RecyclerView recyclerView;


    public void dismiss() {
        this.dialog.dismiss();
        this.dialog.cancel();
    }

    public void show(final Activity activity, final ChatSelectListener listener) {

        final View view = activity.getLayoutInflater().inflate(R.layout.dialog_chat, null, false);

        recyclerView = view.findViewById(R.id.recyclerView);
        GridLayoutManager mLayoutManager = new GridLayoutManager(activity, 2);
        recyclerView.setLayoutManager(mLayoutManager);

        DefaultChatAdapter chatAdapter = new DefaultChatAdapter(activity);
        chatAdapter.setOnItemClick(new DefaultChatAdapter.OnChatClickListener() {
            @Override
            public void onChatClick(int index) {
                // The listener is called before dismiss(), the reverse of the button dialogs, so
                // it runs while the dialog is still open. The index is whatever DefaultChatAdapter
                // reports.
                if (listener != null) listener.select(index);
                dismiss();
            }
        });
        recyclerView.setAdapter(chatAdapter);

        view.findViewById(R.id.btnCancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // The handlers read the dialog field when clicked, not when wired, so creating the Dialog
        // after them still lets them close it.
        dialog = new Dialog(activity, R.style.DialogAnimation);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(view);
        dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        dialog.show();
    }


    public interface ChatSelectListener {
        void select(int item);
    }


}
