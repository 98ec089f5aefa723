package unnamed;

import android.net.Uri;

/**
 * The profile editor's side of changing the photo: capture, crop, the upload's progress and
 * pausing, the photo menu and the file picker.
 */
public interface AvatarControllerCallbacks
{
	void capturePhoto( Uri cameraOutput );

	void cropPhoto( Uri source, Uri destination );

	void resumeUploads();

	void showProgress( float progress );

	void hideProgress();

	void pauseUploads();

	void cancelUploads();

	void showAvatarMenu( boolean removeOptionAllowed );

	void showUploadDialog();

	void openFilePicker();
}
