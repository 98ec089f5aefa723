/*
 * Asks the user to confirm a download to the device, using DownloadArgs carried in the fragment
 * arguments. show packs the args into a Bundle and onCreate rebuilds them; if the stored
 * preference turns the dialog off, the download runs at once and the dialog dismisses itself
 * without appearing. Confirming runs the download and can turn the preference off through the
 * checkbox, while declining posts AbortedEvent.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import com.brirotix.R;

public class DownloadToDeviceDialog extends BaseDialogFragment {
  private static final String ARG_ACTION_BUILDER = "ARG_ACTION_BUILDER";

  public DownloadArgs actionBuilder;
  public DialogPreferences storageChecker;


  public static void show(String tag, FragmentManager fragmentManager, DownloadArgs actionBuilder) {
    Bundle arguments = new Bundle();
    // Stored in the arguments Bundle so onCreate can rebuild the args, including after the
    // fragment is recreated.
    arguments.putBundle(ARG_ACTION_BUILDER, actionBuilder.toBundle());

    DownloadToDeviceDialog dialog = new DownloadToDeviceDialog();
    dialog.setArguments(arguments);
    dialog.show(fragmentManager, tag);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    actionBuilder = new DownloadArgs(getBundleArgument(ARG_ACTION_BUILDER));

    storageChecker = new DialogPreferences(getContext());
    // skip the dialog when the preference is turned off
    if (!storageChecker.isShowDownloadToDeviceDialog()) {
      markDownloadHandled();
      // Turning showsDialog off before dismiss keeps the fragment from showing a dialog window at
      // all.
      setShowsDialog(false);
      dismiss();
    }
  }

  /**
   * Posted on the app's EventBus when the user turns the download down.
   */
  public static final class AbortedEvent {
  }

  @Override
  public void onNegativeButtonClicked() {
    EventBus.getDefault().post(new AbortedEvent());
    dismiss();
  }

  @Override
  public void onMiddleButtonClicked() {}

  @Override
  public void onPositiveButtonClicked() {
    // Clicks that arrive while the fragment is not resumed are ignored, so the download does not
    // start then.
    if (!isResumed()) return;

    // A checked box saves the choice, so later onCreate calls skip the dialog and download
    // directly.
    if (checkBox.isChecked()) storageChecker.setShowDownloadToDeviceDialog(false);

    markDownloadHandled();
    dismiss();
  }

  @Override
  public void initContent() {
    imageView.setImageResource(R.drawable.device_folders_download_to_device);
    titleView.setTextResource(R.string.device_folders_dialogs_download_to_device_title);
    descriptionView.setTextResource(
        R.string.device_folder_dialogs_download_to_device_description);
    checkBox.setText(getString(R.string.device_folders_dialogs_download_to_device_check_box_text));
    positiveButtonTitle.setTextResource(
        R.string.device_folders_dialogs_download_to_device_positive_button_text);
    negativeButton.setTextResource(
        R.string.device_folders_dialogs_download_to_device_negative_button_text);

  }

  @Override
  public void initActions() {
    checkBox.setVisibility(View.VISIBLE);
    positiveButtonLayout.setVisibility(View.VISIBLE);
    negativeButton.setVisibility(View.VISIBLE);
  }

  /**
   * Shared by the skip path and the confirm path: logs a media download event, then runs the
   * download args with the current context.
   */
  public final void markDownloadHandled() {
    MediaEvents.getMediaDownloadEvent("Download To Device").send();
    actionBuilder.execute(getContext());
  }
}
