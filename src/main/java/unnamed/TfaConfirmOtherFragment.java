/*
 * Code confirmation screen for two-factor setup. onCodeEntered checks the entered code against the
 * expected one and, on a match, sends a ProfileUpdateRequest and shows progress. onResultUpdated
 * reads the request's ResultState from SharedValueBus under the result key, then either proceeds
 * or re-enables input. proceed hides the keyboard and navigates on the main thread: to
 * TwoFactorAuthSettingsFragment with an after-flow action when the flow mode is 64, and to the
 * simple flow otherwise.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.brirotix.R;
import com.brirotix.accountsettings.security.tfa.AfterFlowAction;
import com.brirotix.util.text.Text;

public final class TfaConfirmOtherFragment extends TfaCodeConfirmFragment {
   private void navigateToFlowWithArgs(Bundle args) {
      this.hideSoftInput();
      this.navigateTo(new FragmentRoute(TwoFactorAuthSettingsFragment.class, args));
   }

   @Override
   public void onScreenResumed() {
      super.onScreenResumed();
      this.getToolbar().setNavigationIcon(R.drawable.i_24_nav_back);
   }

   @Override
   public void onCodeEntered(String code) {
      // The comparison is local, so a mismatch never sends a request.
      if(this.getExpectedCode().equals(code)) {
         String requestId = this.getRequestId();
         String token = this.getToken();
         // The token goes in as the current password together with the code, and the request is
         // sent under the request id.
         new ProfileUpdateRequest().setCurrentPassword(token).setCode(code).execute(this.getContext(), requestId);
         this.showProgress();
      } else {
         this.showHint(Text.ofResource(R.string.tfa_confirm_other_hint_match));
         // Input is turned back on so that another code can be typed.
         this.setInputEnabled(true);
      }
   }

   @Override
   public void onResultUpdated() {
      ResultState result = (ResultState)SharedValueBus.getInstance().get(this.getResultKey());
      if(result.isSuccess()) {
         this.proceed();
      } else if(!result.isPending()) {
         this.setInputEnabled(true);
      }

   }

   @Override
   public void setupViews() {
      Context context = this.getContext();
      this.headerIcon.setImageResource(R.drawable.i_48_devices);
      this.headerTitle.setString(R.string.tfa_confirm_other_title);
      this.headerTitle.setTextColor(ContextColors.getColor(context, R.color.green));
      this.headerDescription.setString(R.string.tfa_confirm_other_description);
      this.actionButton.setBackground(ContextColors.getDrawable(context, R.drawable.green_bottom_btn));
      this.actionButton.setTitle(Text.ofResource(R.string.tfa_confirm_other_btn_text));
   }

   private void navigateToSimpleFlow() {
      this.hideSoftInput();
      this.navigateTo(FlowFragments.newSimpleFragment());
   }

   public final void proceed() {
      if(this.getFlowMode() != 64) {
         // Navigation is posted to the main thread, and each path hides the soft keyboard before
         // it moves on.
         this.postOnMain(() -> navigateToSimpleFlow());
      } else {
         Bundle args = new Bundle();
         args.putParcelable("ARG_AFTER_FLOW_ACTION", AfterFlowAction.fromThree());
         this.postOnMain(() -> navigateToFlowWithArgs(args));
      }

   }
}
