package unnamed;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.core.content.ContextCompat;
import com.brirotix.R;
import com.brirotix.util.text.Text;

/**
 * Dialog for removing one or more items from a MiDrive.
 */
public final class RemoveFromMiDriveDialog extends BaseDialogFragment {

	private static final String EXTRA_MIDRIVE_ACTION_BUNDLE = "actionBuilder";
	private static final String EXTRA_MI_DRIVE_NAME = "miDriveName";

	public boolean confirmed;

	/**
	 * The item ids bundle and the MiDrive name are stored as arguments, so both come back when the
	 * fragment is recreated.
	 */
	public static void show(FragmentManager fragmentManager, Bundle itemIdsBundle, String miDriveName) {
		Bundle bundle = new Bundle();
		bundle.putBundle(EXTRA_MIDRIVE_ACTION_BUNDLE, itemIdsBundle);
		bundle.putString(EXTRA_MI_DRIVE_NAME, miDriveName);

		RemoveFromMiDriveDialog dialog = new RemoveFromMiDriveDialog();
		dialog.setArguments(bundle);
		dialog.show(fragmentManager, null);
	}

	@Override
	public void onCloseAnimationEnd() {
		super.onCloseAnimationEnd();

		// Removal starts only once the close animation has finished, and only after the positive
		// button set confirmed; the negative button dismisses without it.
		if(confirmed) {
			new ActionArgs(getBundleArgument(EXTRA_MIDRIVE_ACTION_BUNDLE)).startRemoveFromDrive(getActivity());

			// A result is sent only on confirmation.
			sendResult(2);
		}
	}

	@Override
	public void onPositiveButtonClicked() {
		confirmed = true;
		dismiss();
	}

	@Override
	public void onNegativeButtonClicked() {
		dismiss();
	}

	@Override
	public void onMiddleButtonClicked() {}

	@Override
	public void initContent() {
		ActionArgs actionArgs = new ActionArgs(getBundleArgument(EXTRA_MIDRIVE_ACTION_BUNDLE));

		int itemCount = actionArgs.getMiDriveItemIds().length;
		int textCardCount = actionArgs.getTextCardIds().length;

		imageView.setImageResource(R.drawable.i_48_other_remove_red);

		titleView.setTextColor(ContextCompat.getColor(getContext(), R.color.red));
		titleView.setText(getTitleText(itemCount, textCardCount));

		descriptionView.setText(getMessageText(itemCount, textCardCount));

		positiveButtonTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.red));
		positiveButtonTitle.setText(getButtonText(itemCount, textCardCount));

		negativeButton.setTextResource(R.string.remove_from_midrive_dialog_cancel);
	}

	@Override
	public void initActions() {
		positiveButtonLayout.setVisibility(View.VISIBLE);
		negativeButton.setVisibility(View.VISIBLE);
	}

	public final Text getMessageText(int itemCount, int cardCount) {
		String miDriveName = getStringArgument(EXTRA_MI_DRIVE_NAME);
		// With no media items, any card count other than 1 uses the many-cards text, including 0.
		if(itemCount == 0) {
			if(cardCount == 1) {
				return Text.ofResource(R.string.remove_from_midrive_dialog_one_text_card, miDriveName);
			}
			return Text.ofResource(R.string.remove_from_midrive_dialog_many_text_cards, miDriveName);
		}
		else if(itemCount == 1) {
			if(cardCount == 0) {
				return Text.ofResource(R.string.remove_from_midrive_dialog_one_item, miDriveName);
			}
			if(cardCount == 1) {
				return Text.ofResource(R.string.remove_from_midrive_dialog_one_item_one_text_card, miDriveName);
			}
			return Text.ofResource(R.string.remove_from_midrive_dialog_one_item_many_text_cards, miDriveName);
		}
		if(cardCount == 0) {
			return Text.ofResource(R.string.remove_from_midrive_dialog_many_items, miDriveName);
		}
		if(cardCount == 1) {
			return Text.ofResource(R.string.remove_from_midrive_dialog_many_items_one_text_card, miDriveName);
		}
		return Text.ofResource(R.string.remove_from_midrive_dialog_many_items_many_text_cards, miDriveName);
	}

	/**
	 * Gets the appropriate button text for the cases that text cards are included or not.
	 *
	 * @param mediaItemsSize Size of media items selected to be removed in the Drive.
	 * @param textCardsSize  Size of text cards selected to be removed in the Drive.
	 * @return Text of the appropriate button.
	 */
	public final Text getButtonText(int mediaItemsSize, int textCardsSize) {
		// Delete wording is used only when the selection is text cards alone. For example, (0, 3)
		// gives delete, while (2, 3) and (0, 0) give remove.
		return (textCardsSize != 0 && mediaItemsSize == 0) ?
				Text.ofResource(R.string.remove_from_midrive_dialog_button_delete) :
				Text.ofResource(R.string.remove_from_midrive_dialog_button_remove);
	}

	/**
	 * Gets the appropriate title text for the cases that text cards are included or not.
	 *
	 * @param mediaItemsSize Size of media items selected to be removed in the Drive.
	 * @param textCardsSize  Size of text cards selected to be removed in the Drive.
	 * @return Text of the appropriate title.
	 */
	public final Text getTitleText(int mediaItemsSize, int textCardsSize) {
		// Uses the same rule as getButtonText, so the title and the button always agree.
		return (textCardsSize != 0 && mediaItemsSize == 0) ?
				Text.ofResource(R.string.remove_from_midrive_dialog_title_delete) :
				Text.ofResource(R.string.remove_from_midrive_dialog_title_remove);
	}
}
