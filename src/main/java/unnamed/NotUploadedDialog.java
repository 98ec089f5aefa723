/*
 * Dialog about a device folder that is not uploaded. It reads the folder id from its arguments,
 * loads the folder state, and dismisses itself if no folder is found; otherwise it shows the
 * folder name. Button clicks only record which button was pressed and dismiss, and the recorded
 * action runs in onDismissed, so enabling upload or opening the folder happens after the dialog is
 * gone. The negative button leaves the marker unset, so no action follows.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import com.brirotix.R;
import com.brirotix.app.App;
import com.brirotix.ui.sidebar.SidebarActivity;
import androidx.fragment.app.FragmentManager;

public class NotUploadedDialog extends BaseDialogFragment implements DeviceFolderLoader.Callback {

  /**
   * Marker for no action; any dismissal other than by the positive or middle button, including the
   * negative button, keeps this value and does nothing afterwards.
   */
  private static final int NO_ACTION_DEFINED = Integer.MIN_VALUE;
  private static final int POSITIVE_BUTTON_PRESSED = 1;
  private static final int MIDDLE_BUTTON_PRESSED = 2;

  public int pressedButton = NO_ACTION_DEFINED;

  public long folderId;
  public DeviceFolderState viewModel;

  public static void show(FragmentManager fm, long folderId) {
    final BaseDialogFragment fragment = new NotUploadedDialog();

    final Bundle args = new Bundle();
    args.putLong("KEY_DEVICE_FOLDER_ID", folderId);
    fragment.setArguments(args);

    fragment.show(fm, "NotUploadedDialogFragment");
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The id is read first so getFolderId already returns it when the load begins.
    readFolderId();
    setWaitForContent(true);
    DeviceFolderLoader.load(this);
  }

  @Override
  public long getFolderId() {
    return folderId;
  }

  @Override
  public void onLoaded(DeviceFolderState model) {
    this.viewModel = model;
    // A null model or one without a folder closes the dialog, since the description and the folder
    // action both need the folder.
    if (viewModel == null || viewModel.folder == null) {
      dismiss();
    } else {
      showDescription();
      showContent();
    }
  }

  @Override
  public void onPositiveButtonClicked() {
    pressedButton = POSITIVE_BUTTON_PRESSED;
    dismiss();
  }

  @Override
  public void onDismissed() {
    dismissAllowingStateLoss();
    switch (pressedButton) {
      case NO_ACTION_DEFINED:
        break;
      case POSITIVE_BUTTON_PRESSED:
        openDeviceSettings();
        break;
      case MIDDLE_BUTTON_PRESSED:
        openDeviceFolder();
        break;
      default:
    }
  }

  @Override
  public void onMiddleButtonClicked() {
    pressedButton = MIDDLE_BUTTON_PRESSED;
    dismiss();
  }

  @Override
  public void onNegativeButtonClicked() {
    dismiss();
  }

  @Override
  public void onViewsReady() {
    super.onViewsReady();
    // The description is also set in onLoaded; whichever of the two runs second has both views and
    // model, as showDescription does nothing until the model has a folder.
    showDescription();
  }

  @Override
  public void initContent() {
    imageView.setImageResource(R.drawable.i_48_clouds_no_sync_green);
    titleView.setTextResource(R.string.no_uploaded_dialog_title);
    positiveButtonTitle.setTextResource(R.string.no_uploaded_dialog_positive_button_text);
    middleButton.setTextResource(R.string.no_uploaded_dialog_middle_button_text);
    middleButton.setTextColor(getResources().getColor(R.color.green));
    negativeButton.setTextResource(R.string.no_uploaded_dialog_negative_button_text);
  }

  @Override
  public void initActions() {
    positiveButtonLayout.setVisibility(View.VISIBLE);
    middleButton.setVisibility(View.VISIBLE);
    negativeButton.setVisibility(View.VISIBLE);
  }

  public final void openDeviceFolder() {
    if (getParentFragment() instanceof SelectableFragment) {
      ((SelectableFragment) getParentFragment()).setDraggable(false);
    }
    // Uses the folder from the loaded model, not the folderId argument.
    final long deviceFolderId = viewModel.folder.getId();

    final boolean isTablet = Utilities.isTablet(getContext());
    App.navigate(getContext(), isTablet
        ? MenuFactory.DeviceFolders.tabletScreen(deviceFolderId)
        : MenuFactory.DeviceFolders.phoneScreen(deviceFolderId), SidebarActivity.class);
  }

  public final void openDeviceSettings() {
    final DeviceFolderUploadRequest syncStateUploadListener = new DeviceFolderUploadRequest().setUploadEnabled(true)
        .setFolderId(folderId);
    syncStateUploadListener.start(getContext());
  }

  public final void readFolderId() {
    final Bundle args = getArguments();
    // A missing key yields Long.MIN_VALUE as the folder id.
    folderId = args.getLong("KEY_DEVICE_FOLDER_ID", Long.MIN_VALUE);
  }

  public final void showDescription() {
    if (viewModel != null && viewModel.folder != null) {
      final String fileName = viewModel.folder.getName();
      setupTagHandler();
      descriptionView.setStringHtml(R.string.no_uploaded_dialog_description, fileName);
    }
  }
}
