/*
 * Shows an incoming game request from another user, built from the FcmMessage passed to the
 * constructor, with accept, decline and block buttons. When a stored account exists, show() finds
 * the first participant in the message's avatars map whose key differs from the stored username
 * and displays that participant's name and picture. Otherwise those views keep their layout
 * defaults. Each button closes the dialog before calling the matching UserRequestListener method.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import app.account.AccountUtils;

import com.evvodor.ninemenmorrisgame.R;
import com.evvodor.ninemenmorrisgame.common.CommonUtils;
import com.evvodor.ninemenmorrisgame.common.data.User;
import com.evvodor.ninemenmorrisgame.common.response.FcmMessage;

public class UserRequestDialog {
    public interface UserRequestListener {
        void onAccept();
        void onDecline();
        void onBlock();
    }

    private volatile Dialog dialog;
    /**
     * Holds per-user maps keyed by username; avatars, scores and profile images are all looked up
     * with the same key.
     */
    private final FcmMessage message;
    public UserRequestDialog(FcmMessage message) {
        this.message = message;
    }

    public void dismiss() {
        dialog.dismiss();
        dialog.cancel();
    }

    public void show(final Activity activity, final UserRequestListener listener) {
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        View layout = layoutInflater.inflate(R.layout.dialog_accept2, null, false);

        dialog = new Dialog(activity, R.style.DialogAnimation);
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView txtName = layout.findViewById(R.id.name);

        final ImageView avatar = layout.findViewById(R.id.image);

        if(AccountUtils.hasAccount(activity)) {
            User user = AccountUtils.getStoredUser(activity);
            // Show the first participant that is not the current user
            for(String key : message.getAvatars().keySet()) {
                if(!key.equals(user.getUsername())) {
                    // The name is HTML-encoded before it is wrapped in b tags and parsed, so
                    // markup in a user name shows as text instead of changing the formatting. A
                    // null name skips encoding and, through string concatenation, appears as the
                    // text null.
                    String name = message.getScores().get(key).getName();
                    if (name != null)
                        name = TextUtils.htmlEncode(name);
                    txtName.setText(CommonUtils.parseHtml(activity.getString(R.string.userinfo) + " : <b>" + name + "</b>"));
                    String url = message.getAvatars().get(key);
                    String beanUrl = message.getProfileimages().get(key);
                    // Both the profile image URL and the avatar value go to loadAvatar, together
                    // with the default player drawable.
                    CommonUtils.loadAvatar(activity, avatar, beanUrl, url, R.drawable.ic_player_90);
                    // Stops at the first match, so when there are several other participants only
                    // one is shown, chosen by map iteration order.
                    break;
                }
            }
        }


        layout.findViewById(R.id.buttonYes)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // As with the other buttons, the dialog closes first and then a
                        // null-checked callback runs.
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
        // Wrapping the text in bold tags and parsing it as HTML renders the whole coin description
        // in bold.
        newContent = "<b>" + newContent +
                "</b>";

        TextView txt1 = layout.findViewById(R.id.txtAlertCoinsDesc);
        txt1.setText(CommonUtils.parseHtml(newContent));
        dialog.setContentView(layout);
        dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        dialog.show();
    }
}
