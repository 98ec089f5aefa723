package unnamed;

import android.net.Uri;
import android.os.Bundle;

/**
 * The presenter of changing the profile photo: it keeps the capture across recreation, takes the
 * screen's requests (capture, an existing photo, a received uri, save, discard) and follows the
 * upload for an attached {@link AvatarEditView}.
 */
public interface AvatarEditContract {

  void onRestoreState(Bundle savedInstanceState);

  void onSaveState(Bundle outState);

  void onAttachView(AvatarEditView view);

  void onPermissionsChecked();

  void onDiscard();

  void onExistingPhotoRequested();

  void onUriReceived(Uri uri);

  void setUploadListener(ItemParameters state);

  void onCaptureRequested();

  void onCaptureCancelled();

  void onCaptureCleared();

  void onSaveRequested();

  void onPauseUpload();

  void onStop();

  void onPause();

  void onDestroy();
}
