/*
 * Confirmation dialog for restoring a backup. The positive button sets restoreRequested and
 * dismisses. onDismissed posts a BackupEvent on the default EventBus only when that flag is set.
 * The negative button dismisses without a request.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import com.brirotix.R;

public class RestoreBackupDialog extends BaseDialogFragment {

	public static final String TAG = RestoreBackupDialog.class.getName();

	/**
	 * Stays false unless the positive button was pressed, so dismissing the dialog in any other
	 * way posts nothing.
	 */
	public boolean restoreRequested = false;

	public static void show(FragmentManager fm) {
		Bundle arguments = new Bundle();
		RestoreBackupDialog d = new RestoreBackupDialog();
		d.setArguments(arguments);
		d.show(fm, TAG);
	}

	@Override
	public void onDismissed() {
		super.onDismissed();
		// The event is posted after the dialog is gone, never from the button click itself.
		if (restoreRequested) {
			EventBus.getDefault().post(new BackupEvent());
		}
	}

	@Override
	public void onNegativeButtonClicked() {
		dismiss();
	}

	@Override
	public void onMiddleButtonClicked() {
	}

	@Override
	public void onPositiveButtonClicked() {
		// The flag is set before dismiss so that onDismissed sees it.
		restoreRequested = true;
		dismiss();
	}

	@Override
	public void initContent() {
		imageView.setImageResource(R.drawable.i_48_other_backup_green);
		titleView.setTextResource(R.string.restore_content_dialog_title);
		descriptionView.setTextResource(R.string.restore_content_dialog_description);
		positiveButtonTitle.setText(R.string.restore_content_dialog_positive_button_text);
		negativeButton.setText(R.string.restore_content_dialog_negative_button_text);
	}

	@Override
	public void initActions() {
		// Only the positive and negative buttons are made visible here.
		positiveButtonLayout.setVisibility(View.VISIBLE);
		negativeButton.setVisibility(View.VISIBLE);
	}
}
