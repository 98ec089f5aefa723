/*
 * A three-button confirmation dialog for deleting media items: showDialog packs the action bundle
 * and collection flag into arguments, initContent picks title and description by item count and
 * that flag, and the button handlers either dismiss or run onConfirm. The positive button clears
 * the helper's full-delete and cloud-copy options before confirming, while the middle button
 * confirms with them as they are. A shared deleting flag lets onConfirm run at most once per
 * dialog.
 */
package unnamed;

import androidx.core.content.ContextCompat;
import android.os.Bundle;
import android.view.View;

import com.brirotix.R;
import com.brirotix.util.text.Text;

import java.util.concurrent.atomic.AtomicBoolean;
import androidx.fragment.app.FragmentManager;

public class CollectionDeleteDialog extends DeleteMediaItemsDialog {
  /**
   * Set by the first confirming click and never reset here, so later clicks on either confirm
   * button are ignored.
   */
  public final AtomicBoolean deleting;

  public static void showDialog(FragmentManager manager,
                                Bundle actionBuilder,
                                boolean isInCollections) {
    Bundle arguments = new Bundle();
    arguments.putBundle("actionBuilder", actionBuilder);
    arguments.putBoolean("isInCollections", isInCollections);

    CollectionDeleteDialog dialog = new CollectionDeleteDialog();
    dialog.setArguments(arguments);
    dialog.show(manager, null);
  }

  /**
   * A count of 1 picks a single-item string; any other count, including 0, picks the multiple-item
   * string.
   */
  public final Text getDeleteText(int count, boolean isInCollections) {
    Text text;
    if (isInCollections) {
      text = count == 1 ? Text.ofResource(R.string.confirm_delete_text_single_collections)
                        : Text.ofResource(R.string.confirm_delete_text_multiple_collections);
    } else {
      text = count == 1 ? Text.ofResource(R.string.confirm_delete_text_single)
                        : Text.ofResource(R.string.confirm_delete_text_multiple);
    }

    return text;
  }

  @Override
  public void onMiddleButtonClicked() {
    // Clicks that arrive while the dialog is not active are dropped.
    if (!this.isActive()) {
      return;
    }
    if (this.deleting.compareAndSet(false, true)) {
      onConfirm();
    }
  }

  @Override
  public void onNegativeButtonClicked() {
    if (!this.isActive()) {
      return;
    }
    dismiss();
  }

  @Override
  public void onPositiveButtonClicked() {
    if (!this.isActive()) {
      return;
    }
    if (this.deleting.compareAndSet(false, true)) {
      // Cleared before onConfirm so this choice confirms with full delete and cloud-copy deletion
      // turned off.
      this.getActionsHelper().setAllowFullDelete(false);
      this.getActionsHelper().setDeleteCloudCopy(false);
      onConfirm();
    }
  }

  public CollectionDeleteDialog() {
    this.deleting = new AtomicBoolean();
  }

  @Override
  public void initContent() {
    this.imageView.setImageResource(R.drawable.i_48_other_remove_red);
    int count = this.getActionsHelper().getMediaItemIds().length;
    if (count == 1) {
      this.titleView.setText(R.string.confirm_delete_title_single);
    } else {
      this.titleView.setText(R.string.confirm_delete_title_multiple);
    }

    // Defaults to false when the argument is absent, which selects the non-collection wording.
    boolean isInCollections = this.getBooleanArgument(
      "isInCollections",
      false);
    this.descriptionView.setText(this.getDeleteText(count, isInCollections));
    this.positiveButtonTitle.setTextResource(R.string.confirm_delete_keep);
    this.middleButton.setTextResource(R.string.confirm_delete_dont_keep);
    this.middleButton.setTextColor(ContextCompat.getColor(this.getContext(),
                                        R.color.red));
    this.negativeButton.setTextResource(R.string.confirm_delete_cancel);
  }

  @Override
  public void initActions() {
    this.positiveButtonLayout.setVisibility(View.VISIBLE);
    this.negativeButton.setVisibility(View.VISIBLE);
    this.middleButton.setVisibility(View.VISIBLE);
  }
}
