package unnamed;

import android.net.Uri;

/**
 * The profile editor's side of changing the photo: capture, crop, the upload's progress and
 * pausing, the photo menu and the file picker. The avatar edit presenter drives it as an
 * {@link AvatarEditView}: each of the presenter's calls is one of these, as on the account
 * settings screen's {@link AvatarPickerCallbacks}.
 */
public interface AvatarControllerCallbacks extends AvatarEditView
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

	@Override
	default void hideCameraPreview()
	{
		hideProgress();
	}

	@Override
	default void showCapturedPhoto( Uri photo )
	{
		capturePhoto( photo );
	}

	@Override
	default void showCropScreen( Uri source, Uri destination )
	{
		cropPhoto( source, destination );
	}

	@Override
	default void showProgress()
	{
		showUploadDialog();
	}

	@Override
	default void showUploadProgress( int percent )
	{
		showProgress( percent / 100f );
	}

	@Override
	default void showSuccess()
	{
		resumeUploads();
	}

	@Override
	default void showPermissionError()
	{
		pauseUploads();
	}

	@Override
	default void showGenericError()
	{
		cancelUploads();
	}
}
