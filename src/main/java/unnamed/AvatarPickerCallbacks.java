package unnamed;

import android.net.Uri;

/**
 * The account settings screen's side of changing the profile photo: upload progress, the photo
 * options, cropping, previewing and the picker.
 */
public interface AvatarPickerCallbacks {
    void setAvatarProgress(float progress);

    void showAvatarOptions();

    void cropAvatar(Uri input, Uri output);

    void restoreAvatar();

    void resetAvatar();

    void cancelAvatarEdit();

    void openGalleryPicker();

    void previewAvatar(Uri input);

    void showAvatarDialog();

    void setAvatarEnabled(boolean enabled);
}
