/*
 * Shows a list dialog of photo actions on the host fragment's activity and passes the tapped
 * position to the listener through onOptionSelected. Calls to show do nothing while disabled, with
 * no listener set, or when the host has no activity. The remove item appears only when show gets
 * removeAllowed true.
 */
package unnamed;

import android.app.AlertDialog;

import androidx.fragment.app.Fragment;

import com.brirotix.R;

/**
 * The menu of a profile photo: take a photo, choose one, or, where allowed, remove the current
 * one. The pick goes to the listener. While disabled the menu doesn't open.
 */
public class AvatarMenuController {

    public interface AvatarActionListener {
        void onTakePhoto();

        void onChoosePhoto();

        void remove();
    }

    public final Fragment host;
    public AvatarActionListener listener;
    public boolean enabled = true;

    public AvatarMenuController(Fragment host) {
        this.host = host;
    }

    public void setListener(AvatarActionListener listener) {
        this.listener = listener;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void show(boolean removeAllowed) {
        if (!enabled || listener == null || host.getActivity() == null) {
            return;
        }
        // Item order here must match the indexes that onOptionSelected checks: 0 take, 1 choose, 2
        // remove.
        CharSequence[] options = removeAllowed
                ? new CharSequence[]{host.getString(R.string.avatar_menu_take_photo), host.getString(R.string.avatar_menu_choose_photo), host.getString(R.string.avatar_menu_remove_photo)}
                : new CharSequence[]{host.getString(R.string.avatar_menu_take_photo), host.getString(R.string.avatar_menu_choose_photo)};
        new AlertDialog.Builder(host.getActivity())
                .setItems(options, (dialog, which) -> onOptionSelected(which))
                .show();
    }

    /**
     * Any index other than 0 or 1 goes to remove, so with removeAllowed true, tapping position 2
     * removes the photo.
     */
    public final void onOptionSelected(int which) {
        if (which == 0) {
            listener.onTakePhoto();
        } else if (which == 1) {
            listener.onChoosePhoto();
        } else {
            listener.remove();
        }
    }
}
