package unnamed;

import android.net.Uri;

/**
 * The screen side of changing the profile photo, as the avatar edit presenter drives it.
 */
public interface AvatarEditView {

    void setCameraEnabled(boolean enabled);

    void hideCameraPreview();

    void showCapturedPhoto(Uri photo);

    void showCropScreen(Uri source, Uri destination);

    void showProgress();

    void showUploadProgress(int percent);

    void hideProgress();

    void showSuccess();

    void showPermissionError();

    void showGenericError();
}
