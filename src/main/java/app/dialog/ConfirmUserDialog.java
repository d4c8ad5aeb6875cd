/*
 * Shows two players' avatars and names with a single button, and plays a countdown sound as it
 * opens. show() reads three maps keyed by username: the stored account's user fills the first slot
 * and any other key fills the second. The button only notifies the listener; the dialog stays up
 * until dismiss() is called.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.evvodor.ninemenmorrisgame.R;
import com.evvodor.ninemenmorrisgame.common.CommonUtils;
import com.evvodor.ninemenmorrisgame.common.GameSounds;
import com.evvodor.ninemenmorrisgame.common.data.Score;

import app.account.AccountUtils;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Map;

public class ConfirmUserDialog {
    private volatile Dialog dialog;


    public void dismiss() {
        this.dialog.dismiss();
        this.dialog.cancel();
    }

    public void show(final Activity activity, final ConfirmUserListener listener, Map<String, Score> scoreMap, Map<String, String> avatorMap, Map<String, String> stampOrderMap) {
        final View view = activity.getLayoutInflater().inflate(R.layout.dialog_confirmuser, null, false);

        dialog = new Dialog(activity, R.style.DialogAnimation);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The sound starts as soon as show() runs, before the dialog is visible.
        GameSounds.play(activity, GameSounds.GameOutcome.COUNTDOWN);

        CircleImageView imageProfile2 = view.findViewById(R.id.imgProfile2);
        TextView txtUser2 = view.findViewById(R.id.txtUser2);
        CircleImageView imageProfile = view.findViewById(R.id.imgProfile1);
        TextView txtUser1 = view.findViewById(R.id.txtUser1);

        // Without a stored account nothing is filled in, and both slots keep whatever the layout
        // defines.
        if (AccountUtils.hasAccount(activity)) {
            String myuser = AccountUtils.getStoredUser(activity).getUsername();
            // Iterates avatorMap's keys, so every key there must also be in scoreMap, or getName()
            // is called on null. A missing stampOrderMap entry passes null to loadAvatar. With
            // keys u1 and u2 and u2 signed in, u2 fills slot one and u1 slot two. With several
            // other keys, the last one iterated wins slot two.
            for (String key : avatorMap.keySet()) {
                if (key.equals(myuser)) {
                    CommonUtils.loadAvatar(activity, imageProfile, avatorMap.get(key), stampOrderMap.get(key), R.drawable.ic_first_page_profile);
                    txtUser1.setText(scoreMap.get(key).getName());
                } else {
                    txtUser2.setText(scoreMap.get(key).getName());
                    CommonUtils.loadAvatar(activity, imageProfile2, avatorMap.get(key), stampOrderMap.get(key), R.drawable.ic_first_page_profile);
                }
            }

        }

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        ((Button) view.findViewById(R.id.btnChnage)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });


        dialog.setContentView(view);
        dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        dialog.show();

    }


    public interface ConfirmUserListener {
        void onConfirm();
    }


}
