/*
 * Asks the user to confirm removing local copies of count items; the delete action travels as a
 * bundle and is run through startDeleteService. A saved mode skips the dialog: 1 runs the action
 * silently, 2 dismisses without running it, and any other value shows the dialog. With the check
 * box ticked, the positive button saves 1 and the negative button saves 2. Dismissing while
 * displayed always opens ProtectOfflineDialog.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import androidx.fragment.app.FragmentManager;
import com.brirotix.R;
import com.brirotix.util.text.Text;

public final class RemoveLocalCopiesDialog extends BaseDialogFragment {
   public DialogPreferences settings;

   /**
    * count picks singular or plural texts; actionBuilder is the bundle form of an
    * UpdateDeleteMediaAction.
    */
   public static void show(FragmentManager fragmentManager, int count, Bundle actionBuilder) {
      Bundle args = new Bundle();
      args.putInt("count", count);
      args.putBundle("actionBuilder", actionBuilder);
      RemoveLocalCopiesDialog dialog = new RemoveLocalCopiesDialog();
      dialog.setArguments(args);
      dialog.show(fragmentManager, (String)null);
   }

   private void onCheckChanged(CompoundButton button, boolean isChecked) {
      // Requesting a view update makes updateViews swap both button labels to match the check box.
      requestViewUpdate();
   }

   @Override
   public void updateViews() {
      super.updateViews();
      positiveButtonTitle.setText(checkBox.isChecked() ? Text.ofResource(R.string.protect_remove_local_copies_dialog_button_checked) : Text.ofResource(R.string.protect_remove_local_copies_dialog_button));
      negativeButton.setText(checkBox.isChecked() ? Text.ofResource(R.string.protect_remove_local_copies_dialog_cancel) : Text.ofResource(R.string.protect_remove_local_copies_dialog_not_now));
   }

   @Override
   public void dismiss() {
      // The follow-up dialog appears only when displayed, and it is given the number of media ids
      // in the action.
      if (isDisplayed()) {
         UpdateDeleteMediaAction action = new UpdateDeleteMediaAction(getBundleArgument("actionBuilder"));
         ProtectOfflineDialog.show(getFragmentManager(), action.getMediaItemIds().length);
      }

      super.dismiss();
   }

   @Override
   public void onCreate(Bundle bundle) {
      super.onCreate(bundle);
      this.settings = new DialogPreferences(getContext());
      int mode = this.settings.getProtectRemoveLocalCopiesDialogAction();
      if (mode == 1) {
         runAction(getBundleArgument("actionBuilder"));
         // setDisplayed(false) must come before dismiss, or the overridden dismiss would open
         // ProtectOfflineDialog for a dialog never shown.
         setDisplayed(false);
         dismiss();
      } else if (mode == 2) {
         setDisplayed(false);
         dismiss();
      }

   }

   @Override
   public void onNegativeButtonClicked() {
      // Clicks are ignored unless isActive is true.
      if (isActive()) {
         if (super.checkBox.isChecked()) {
            settings.setProtectRemoveLocalCopiesDialogAction(2);
         }

         dismiss();
      }
   }

   @Override
   public void onMiddleButtonClicked() {
   }

   @Override
   public void onPositiveButtonClicked() {
      if (isActive()) {
         if (super.checkBox.isChecked()) {
            settings.setProtectRemoveLocalCopiesDialogAction(1);
         }

         // The action starts before dismiss, which then opens the follow-up dialog.
         runAction(getBundleArgument("actionBuilder"));
         dismiss();
      }
   }

   @Override
   public void initContent() {
      // A missing count defaults to 0, which picks the plural texts, since only 1 is singular.
      int count = getIntArgument("count", 0);
      super.imageView.setImageResource(R.drawable.i_48_devices_none_red);
      super.titleView.setText(count == 1 ? Text.ofResource(R.string.protect_remove_local_copies_dialog_title_one) : Text.ofResource(R.string.protect_remove_local_copies_dialog_title_many));
      super.titleView.setTextColor(ContextColors.getColor(getContext(), R.color.red));
      super.descriptionView.setText(count == 1 ? Text.ofResource(R.string.protect_remove_local_copies_dialog_body_one) : Text.ofResource(R.string.protect_remove_local_copies_dialog_body_many));
      super.hintView.setText(Text.ofResource(R.string.protect_remove_local_copies_dialog_hint));
      super.hintView.setTextColor(ContextColors.getColor(getContext(), R.color.red));
      super.checkBox.setText(R.string.protect_remove_local_copies_dialog_check);
      super.checkBox.setOnCheckedChangeListener((button, isChecked) -> onCheckChanged(button, isChecked));
      super.positiveButtonTitle.setTextColor(ContextColors.getColor(getContext(), R.color.red));
   }

   @Override
   public void initActions() {
      super.hintView.setVisibility(View.VISIBLE);
      super.checkBox.setVisibility(View.VISIBLE);
      super.positiveButtonLayout.setVisibility(View.VISIBLE);
      super.negativeButton.setVisibility(View.VISIBLE);
   }

   public final void runAction(Bundle builderBundle) {
      (new UpdateDeleteMediaAction(builderBundle)).startDeleteService(getContext());
   }
}
