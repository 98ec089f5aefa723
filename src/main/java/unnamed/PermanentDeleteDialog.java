/*
 * A confirmation dialog for permanently deleting items, built on DeleteMediaItemsDialog.
 * initContent fills the base dialog's views with the remove icon, the texts and red coloring, and
 * initActions shows the hint and the positive and negative buttons. Confirming runs onConfirm,
 * clears the parent's selection and applies the optional navigation transition. Cancelling
 * dismisses the dialog and also clears the selection. show stores the action's arguments and the
 * transition under the keys actionBuilder and transition.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;
import com.brirotix.R;
import com.brirotix.app.NavigationTransition;

/**
 * Диалог безвозвратного удаления.
 */
public class PermanentDeleteDialog extends DeleteMediaItemsDialog {

  @Override
  public void initContent() {
    imageView.setImageResource(R.drawable.i_48_other_remove_red);
    titleView.setString(R.string.device_folder_dialogs_remove_folder_title);
    descriptionView.setString(R.string.device_folders_dialogs_permanently_delete_folder_cloud);

    checkBox.setText(getString(R.string.device_folders_dialogs_permanently_delete_check_box_text));

    hintView.setTextResource(R.string.device_folders_dialogs_permanently_delete_hint);
    hintView.setTextColor(ContextColors
        .getColor(getContext(), R.color.red));
    positiveButtonTitle.setTextResource(R.string.device_folders_dialogs_permanently_delete_folder_positive_button_text);

    positiveButtonTitle.setTextColor(ContextColors
        .getColor(getContext(), R.color.red));
    negativeButton.setTextResource(R.string.device_folders_dialogs_permanently_delete_negative_button_text);
  }

  @Override
  public void initActions() {
    hintView.setVisibility(View.VISIBLE);
    positiveButtonLayout.setVisibility(View.VISIBLE);
    negativeButton.setVisibility(View.VISIBLE);
  }

  /**
   * The middle button has no effect in this dialog.
   */
  @Override
  public void onMiddleButtonClicked() {
    // Do nothing
  }

  @Override
  public void onNegativeButtonClicked() {
    dismiss();
    notifyParent();
  }

  @Override
  public void onPositiveButtonClicked() {
    // Ignores clicks unless the fragment is resumed, so then neither the confirm nor the
    // transition runs.
    if (!isResumed()) {
      return;
    }
    onConfirm();
    notifyParent();
    final NavigationTransition navigationTransition =
        (NavigationTransition) getParcelableArgument("transition");
    // The transition is optional, since show can store null under "transition".
    if (navigationTransition != null) {
      applyTransition(navigationTransition);
    }
  }

  /**
   * Sends a folder-storage action event whose value is the number of media ids; for example, 3 ids
   * give 3.
   */
  @Override public final void onPreDismiss() {
    final UpdateDeleteMediaAction actionsHelper = getActionsHelper();
    final ActionRequest actionRequest =
        MediaEvents.getFoldersManageStorageEvent("Permanently Delete").withValue(actionsHelper.getMediaItemIds().length);
    actionRequest.send();
  }

  /**
   * Only a parent that implements SelectableFragment is told. Any other parent, or no parent, is
   * skipped.
   */
  public final void notifyParent() {
    final Fragment parent = getParentFragment();
    if (parent instanceof SelectableFragment) {
      ((SelectableFragment) parent).clearSelection();
    }
  }

  /**
   * Отображение диалога.
   */
  public static void show(final String tag,
                          final FragmentManager fm,
                          final UpdateDeleteMediaAction action,
                          final NavigationTransition transition) {
    final Bundle args = new Bundle();
    args.putBundle("actionBuilder", action.getArguments());
    args.putParcelable("transition", transition);
    final PermanentDeleteDialog dialog = new PermanentDeleteDialog();
    dialog.setArguments(args);
    dialog.show(fm, tag);
  }
}
