/*
 * Drives the avatar edit screen. It picks a photo source (camera capture, local file or remote
 * file id), hands it to the crop screen or to avatarUploader, and reflects upload events on the
 * view. PhotoStore holds the current capture, selected media item and crop target, and is saved
 * and restored with the instance state. The listener is registered with EventBus in onAttachView
 * and unregistered in onStop, so view must be attached before any event arrives. Its handlers all
 * run on the main thread. avatarUploader is released in onDestroy.
 */
package unnamed;

import android.net.Uri;
import android.os.Bundle;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AvatarEditPresenter implements AvatarEditContract {

  public AvatarEditView view;

  public final PhotoStore photoStore = new PhotoStore();
  public final PlaybackController avatarUploader = ServiceFactory.createPrimary();
  public final AvatarEventListener listener = new AvatarEventListener();

  @Override
  public void onRestoreState(Bundle savedInstanceState) {
    photoStore.restoreState(savedInstanceState);
  }

  @Override
  public void onSaveState(Bundle outState) {
    photoStore.saveState(outState);
  }

  @Override
  public void onAttachView(AvatarEditView view) {
    this.view = view;
    EventBus.getDefault().register(listener);
    // Progress is hidden on attach unless avatarUploader.isPlaying() returns true at that moment.
    if (!avatarUploader.isPlaying()) {
      view.hideProgress();
    }
  }

  @Override
  public void onPermissionsChecked() {
    CameraPermissions.requestIfNeeded();

    UserState userState = UserState.getInstance();
    // The camera control is enabled exactly when the user's avatar provider is not restricted.
    view.setCameraEnabled(!userState.getAvatarProvider().isRestricted());
  }

  @Override
  public void onDiscard() {
    // Any pending capture's camera file is deleted, and a failed delete is only logged. The store
    // must hold a photo result here, since getPhotoResult() is used without a null check.
    CaptureOutput capture = photoStore.getCaptureOutput();
    if (capture != null) {
      if (!capture.getFile().delete()) {
        AppLog.warn("Edit avatar", "Can't delete original camera photo");
      }
    }
    File file = photoStore.getPhotoResult().getFile();
    avatarUploader.loadFile(file);
  }

  @Override
  public void onExistingPhotoRequested() {
    handleExistingPhoto();
  }

  @Override
  public void onUriReceived(Uri uri) {
    handleExistingPhoto();
  }

  @Override
  public void setUploadListener(ItemParameters state) {
    avatarUploader.setListener(state);
  }

  /**
   * A pending camera capture takes precedence over a selected media item; with neither, nothing
   * happens.
   */
  public final void handleExistingPhoto() {
    CaptureOutput capture = photoStore.getCaptureOutput();
    MediaRequest photoItem = photoStore.getPhotoData();
    if (capture != null) {
      avatarUploader.loadFile(capture.getFile());
    } else if (photoItem != null) {
      handlePhotoItem(photoItem);
    }
  }

  /**
   * Remote items go by file id to seekTo, local items by path to loadFile; an item that is neither
   * is ignored.
   */
  public final void handlePhotoItem(MediaRequest photoItem) {
    if (photoItem.isRemote()) {
      avatarUploader.seekTo(photoItem.getFileId());
    } else if (photoItem.isLocal()) {
      File file = new File(photoItem.getPath());
      avatarUploader.loadFile(file);
    }
  }

  @Override
  public void onCaptureRequested() {
    prepareCapture();
  }

  @Override
  public void onCaptureCancelled() {
    view.hideCameraPreview();
  }

  @Override
  public void onCaptureCleared() {
    photoStore.setCapture(null);
  }

  /**
   * Stores a fresh capture target and clears the selected media item, so handleExistingPhoto will
   * pick the capture over any earlier item. The parent folder is created first if it is missing.
   */
  public void prepareCapture() {
    final CaptureOutput capture = ImageCaptureFiles.createCaptureTarget();
    File photoFolder = capture.getFile().getParentFile();
    if (!photoFolder.exists()) {
      photoFolder.mkdirs();
    }
    photoStore.setCapture(capture);
    photoStore.setPhotoData(null);
    view.showCapturedPhoto(capture.getUri());
  }

  @Override
  public void onSaveRequested() {
    // Requires a pending capture; its Uri becomes the crop source through saveToFile.
    CaptureOutput capture = photoStore.getCaptureOutput();
    Uri sourceUri = capture.getUri();
    listener.saveToFile(sourceUri);
  }

  @Override
  public void onPauseUpload() {
    avatarUploader.pause();
    view.hideProgress();
  }

  @Override
  public void onStop() {
    EventBus.getDefault().unregister(listener);
  }

  @Override
  public void onPause() {
  }

  @Override
  public void onDestroy() {
    avatarUploader.release();
  }

  public class AvatarEventListener {

    /**
     * Works like prepareCapture, but the new target is stored as the crop source rather than the
     * capture. The crop screen gets the source Uri to read and the target Uri to write into.
     */
    public final void saveToFile(Uri srcUri) {
      CaptureOutput croppedCapture = ImageCaptureFiles.createCaptureTarget();
      File photoFolder = croppedCapture.getFile().getParentFile();
      if (!photoFolder.exists()) {
        photoFolder.mkdirs();
      }
      photoStore.setCropSource(croppedCapture);
      view.showCropScreen(srcUri, croppedCapture.getUri());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountInfoUpdateError(AccountInfoError event) {
      view.showGenericError();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountInfoUpdated(InstanceFactory task) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAvatarUploadFinished(Defaults event) {
      view.hideProgress();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAvatarSetError(AvatarRequestError event) {
      // Permission-denied results get their own message and every other failure gets the generic
      // one; progress is hidden in both cases.
      if (event.result.isPermissionDenied()) {
        view.showPermissionError();
      } else {
        view.showGenericError();
      }
      view.hideProgress();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoItemDataError(ThrowableWrapper event) {
      view.showGenericError();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAvatarUploadStarted(AvatarUploadStartedEvent event) {
      view.showProgress();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAvatarUploadProgress(Progress progress) {
      view.showUploadProgress(progress.getPercent());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAvatarSet(SetAvatarResult state) {
      // On a successful set, avatarUploader.start() is called before success is shown.
      avatarUploader.start();
      view.showSuccess();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoItemDataLoaded(MediaRequest data) {
      // A ready item replaces any capture, becomes the selected item and goes to cropping. A
      // remote item that isn't ready is sent by file id to seekTo, and any other item is ignored.
      if (data.isReady()) {
        photoStore.setCapture(null);
        photoStore.setPhotoData(data);
        saveToFile(data.getSourceUri());
      } else if (data.isRemote()) {
        avatarUploader.seekTo(data.getFileId());
      }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewPhotoScanned(PhotoScanResult state) {
      Uri uri = state.getUri();
      saveToFile(uri);
    }
  }
}
