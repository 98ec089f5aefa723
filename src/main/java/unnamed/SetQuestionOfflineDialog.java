/*
 * Offline notice dialog for the security question flow, with a checkbox to stop it from appearing.
 * onCreate reads DialogPreferences and, when the notice is turned off, closes the dialog at once
 * without animation. The positive button saves the checkbox choice and closes the dialog, and
 * updateViews closes it as soon as isOffline turns false. The middle and negative buttons do
 * nothing.
 */
package unnamed;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.brirotix.R;

public final class SetQuestionOfflineDialog extends BaseDialogFragment {
   public DialogPreferences offlineSettings;

   /**
    * The fragment is added with an empty arguments bundle and no tag, and commit schedules the
    * transaction instead of running it at once.
    */
   public static void show(FragmentManager fragmentManager) {
      Bundle args = new Bundle();
      Fragment fragment = new SetQuestionOfflineDialog();
      fragment.setArguments(args);
      fragmentManager.beginTransaction().add(fragment, (String)null).commit();
   }

   @Override
   public void initActions() {
      // 0 is View.VISIBLE, so the checkbox and the positive button are shown.
      this.checkBox.setVisibility(0);
      this.positiveButtonLayout.setVisibility(0);
   }

   @Override
   public void initContent() {
      this.imageView.setImageResource(R.drawable.i_48_other_internet_none_green);
      this.titleView.setTextResource(R.string.set_security_question_passcode_offline_dialog_title);
      this.descriptionView.setTextResource(R.string.set_security_question_passcode_offline_dialog_body);
      this.checkBox.setText(this.getString(R.string.set_security_question_passcode_offline_dialog_check_box_text));
      this.positiveButtonTitle.setTextResource(R.string.set_security_question_passcode_dialog_okay);
      this.positiveButtonTitle.setTextColor(ContextColors.getColor(this.getContext(), R.color.green));
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      AppLog.info("SetQuestionOfflineDialog", "onCreate");
      this.offlineSettings = new DialogPreferences(this.getContext());
      // Once the user has opted out, the dialog dismisses itself as soon as it is created, so show
      // needs no preference check of its own.
      if(!this.offlineSettings.isShowSetQuestionOfflineDialog()) {
         this.setShowOpenCloseAnimation(false);
         this.dismiss();
      }

   }

   @Override
   public void onMiddleButtonClicked() {
   }

   @Override
   public void onNegativeButtonClicked() {
   }

   @Override
   public void onPositiveButtonClicked() {
      // The opt-out is saved only if the box is ticked when the positive button is pressed.
      if(this.checkBox.isChecked()) {
         this.offlineSettings.setShowSetQuestionOfflineDialog(false);
      }

      // dismissAllowingStateLoss does not throw if the host's state was already saved.
      this.dismissAllowingStateLoss();
   }

   @Override
   public void updateViews() {
      super.updateViews();
      // A return to online state removes the dialog on the next view update.
      if(!this.isOffline()) {
         this.dismiss();
      }

   }
}
