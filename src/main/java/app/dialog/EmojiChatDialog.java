/*
 * Shows emoji in a four-column grid, reusing the chat dialog layout, and passes the tapped emoji's
 * index to an EmojiSelectListener. The enabled flag is fixed at show(). When false, it reveals a
 * not-active notice and makes emoji taps do nothing, leaving cancel as the only button that
 * closes. dismiss() closes whichever Dialog the latest show() created.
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
import com.evvodor.ninemenmorrisgame.adapters.EmojiChatAdapter;

public class EmojiChatDialog {


    private volatile Dialog dialog;
    private RecyclerView recyclerView;


    public void dismiss() {
        this.dialog.dismiss();
        this.dialog.cancel();
    }

    public void show(final Activity activity,final boolean enabled, final EmojiSelectListener listener) {

        final View view = activity.getLayoutInflater().inflate(R.layout.dialog_chat, null, false);

        recyclerView = view.findViewById(R.id.recyclerView);
        GridLayoutManager mLayoutManager = new GridLayoutManager(activity, 4);
        recyclerView.setLayoutManager(mLayoutManager);

        EmojiChatAdapter emojiChatAdapter = new EmojiChatAdapter(activity);
        // The notice is only ever made visible here, never hidden, so in the enabled case its
        // visibility comes from the layout.
        if (!enabled){
            view.findViewById(R.id.txtEmojiNotActive).setVisibility(View.VISIBLE);
        }
        emojiChatAdapter.setOnItemClick(new EmojiChatAdapter.OnEmojiClickListener() {
            @Override
            public void onEmojiClick(int index) {
                // When enabled, the listener gets the index before the dialog closes. With a null
                // listener, a tap still closes the dialog.
                if (enabled) {
                    if (listener != null) listener.selectEmoji(index);
                    dismiss();
                }
            }
        });
        recyclerView.setAdapter(emojiChatAdapter);

        view.findViewById(R.id.btnCancle).setOnClickListener(new View.OnClickListener() {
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


    public interface EmojiSelectListener {
        void selectEmoji(int item);
    }


}
