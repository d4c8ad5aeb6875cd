/*
 * Edits the user's display name and avatar in a dialog. show() pre-fills the name, hides the
 * avatar picker when the user already has an http profile image, and preselects and scrolls to the
 * stored avatar. On OK it validates the input, then hands the trimmed name and an avatar number to
 * the ProfileListener before closing. Avatar numbers are 1-based while adapter positions are
 * 0-based, so values are shifted by one in both directions.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvodor.ninemenmorrisgame.R;
import com.evvodor.ninemenmorrisgame.adapters.AvatarAdapter;
import com.evvodor.ninemenmorrisgame.common.CommonUtils;
import com.evvodor.ninemenmorrisgame.common.data.UserInformation;

public class ChangeProfileDialog {
    public interface ProfileListener {
        void changeNameAndAvatar(String name, int avatar);
    }

    private volatile Dialog dialog;
    private ProfileListener listener;
    // True when the user already has a profile image URL, so no avatar has to be picked
    private boolean noImage = false;

    public void dismiss() {
        dialog.dismiss();
        dialog.cancel();
    }

    public void setListener(ProfileListener listener) {
        this.listener = listener;
    }

    public void show(final Activity activity, UserInformation user) {
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        View layout = layoutInflater.inflate(R.layout.dialog_change_profile, null, false);

        dialog = new Dialog(activity, R.style.DialogAnimation);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final EditText edtUserName = layout.findViewById(R.id.editUserName);

        edtUserName.setText(user.getName().trim());
        // The check trims and lowercases first, so a value with leading spaces or an upper-case
        // HTTP prefix still counts as an image URL.
        if(user.getProfileimage() != null &&
                user.getProfileimage().trim().toLowerCase().startsWith("http")) {
            layout.findViewById(R.id.layNoImage).setVisibility(View.GONE);
            noImage = true;
        }

        RecyclerView avatars = layout.findViewById(R.id.avatorRec);
        final LinearLayoutManager linearLayoutManager  = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        avatars.setLayoutManager(linearLayoutManager);
        final AvatarAdapter avatarAdapter = new AvatarAdapter(activity);
        avatars.setAdapter(avatarAdapter);
        if(user.getAvatar() != null) {
            try {
                // A stored avatar of "3" selects adapter position 2; zero or negative values leave
                // nothing selected, and a non-numeric value is logged and ignored.
                final int avatarIndex = Integer.parseInt(user.getAvatar());
                if(avatarIndex > 0) {
                    avatarAdapter.setSelected(avatarIndex - 1);
                    // The scroll is posted to run later on the UI thread, after the adapter and
                    // layout manager are set and the dialog has been shown.
                    avatars.post(new Runnable() {
                        @Override
                        public void run() {
                            linearLayoutManager.scrollToPositionWithOffset(avatarIndex - 1, 0);
                        }
                    });
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        Button btnOk = layout.findViewById(R.id.btnOk);
        Button btnCancle = layout.findViewById(R.id.btnCancle);

        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: a blank name first, then a missing avatar, which is only
                // required when there is no profile image. Either failure shows a toast and keeps
                // the dialog open.
                if(edtUserName.getText().toString().trim().equals("")) {
                    CommonUtils.showToast(activity, activity.getString(R.string.notNameEnterd));
                } else if(!isNoImage() && avatarAdapter.getSelected() < 0) {
                    CommonUtils.showToast(activity, activity.getString(R.string.notAvatarEnterd));
                } else {
                    int avatar;
                    if(isNoImage()) {
                        // -1 tells the listener that the profile image is used instead of an
                        // avatar.
                        avatar = -1;
                    } else {
                        // Converts back to the 1-based number, so adapter position 2 is sent as 3.
                        avatar = avatarAdapter.getSelected() + 1;
                    }

                    if(getListener() != null)
                        getListener().changeNameAndAvatar(edtUserName.getText().toString().trim(), avatar);
                    // The dialog closes only after valid input and only after the listener has
                    // run.
                    dismiss();
                }
            }
        });

        dialog.setContentView(layout);
        dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        dialog.show();
    }

    private boolean isNoImage() {
        return noImage;
    }

    private ProfileListener getListener() {
        return listener;
    }
}
