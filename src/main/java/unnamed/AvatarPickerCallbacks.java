package unnamed;

import android.net.Uri;

/**
 * The account settings screen's side of changing the profile photo: upload progress, the photo
 * options, cropping, previewing and the picker. The avatar edit presenter drives it as an
 * {@link AvatarEditView}: each of the presenter's calls is one of these.
 */
public interface AvatarPickerCallbacks extends AvatarEditView {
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

    @Override
    default void setCameraEnabled(boolean enabled) {
        setAvatarEnabled(enabled);
    }

    @Override
    default void hideCameraPreview() {
        showAvatarDialog();
    }

    @Override
    default void showCapturedPhoto(Uri photo) {
        previewAvatar(photo);
    }

    @Override
    default void showCropScreen(Uri source, Uri destination) {
        cropAvatar(source, destination);
    }

    @Override
    default void showProgress() {
        showAvatarOptions();
    }

    @Override
    default void showUploadProgress(int percent) {
        setAvatarProgress(percent / 100f);
    }

    @Override
    default void hideProgress() {
        showAvatarDialog();
    }

    @Override
    default void showSuccess() {
        resetAvatar();
    }

    @Override
    default void showPermissionError() {
        cancelAvatarEdit();
    }

    @Override
    default void showGenericError() {
        restoreAvatar();
    }
}
