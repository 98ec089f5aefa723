/*
 * Submits a new security code together with a verification token as a background operation, and
 * waits for that operation's result on a SharedValueBus. The operation id is a random UUID made on
 * each submission. While the id is non-null, the screen counts as loading. The id is saved with
 * the instance state, so a result that arrives after the fragment is recreated can still be
 * matched. On success, control goes to the parent security flow or the fragment closes itself; on
 * failure, the views are refreshed.
 */
package unnamed;

import androidx.core.content.ContextCompat;
import android.os.Bundle;

import com.brirotix.R;
import com.brirotix.util.text.Text;

import java.util.UUID;

public final class ResetSecurityCodeFragment extends SecurityCodeBaseFragment {

  public String mVerificationToken;
  public String mOperationId;

  @Override
  public boolean isLoading() {
    // Stays true from submission until the result for this id is consumed, and also after a
    // restore while an id is still pending.
    return mOperationId != null;
  }

  @Override
  public void onCodeSubmitted(String code) {
    // A new id on each submission replaces any pending one, so results for the older id are
    // ignored from then on.
    mOperationId = UUID.randomUUID().toString();
    boolean skipNotification = getBooleanArgument("ARG_SKIP_NOTIFICATION", false);
    new ResetSecurityCodeArgs()
        .withCode(code)
        .withSkipNotification(skipNotification)
        .withToken(mVerificationToken)
        .start(getContext(), mOperationId);
  }

  @Override
  public void updateNavigation() {
    super.updateNavigation();
    getRouter().setTitle(R.string.reset_security_code_setup_title);
  }

  @Override
  public void onInputReady() {
    icon.setImageResource(R.drawable.i_24_protect_passcode);
    icon.setImageTintList(ContextCompat.getColorStateList(getContext(), R.color.gray));
    titleView.setText(Text.ofResource(R.string.reset_security_code_setup_title));
    descriptionView.setText(Text.ofResource(R.string.reset_security_code_setup_description));
    nextButton.setTitle(Text.ofResource(R.string.security_code_setup_done));
  }

  public final void onOperationFinished(final SharedValueBus eventBus) {
    // Values on the bus for other ids, or any value while nothing is pending, are ignored.
    if (mOperationId != null && eventBus.contains(mOperationId)) {
      OperationResult result = (OperationResult) eventBus.get(mOperationId);
      // Cleared before dispatching, so isLoading already reports false inside finishOperation and
      // when the views are refreshed after a failure.
      mOperationId = null;
      if (result.isSuccessful()) {
        finishOperation();
      } else {
        notifyActivityResumed();
      }
    }
  }

  public final void finishOperation() {
    AppLog.info("ResetSecurityCodeFragment", "onFinishOperation");
    // A SecurityParentFragment parent handles completion itself. Otherwise the fragment closes
    // and, when asked to, shows the offline dialog through the parent fragment's child manager.
    if (getParentFragment() instanceof SecurityParentFragment) {
      ((SecurityParentFragment) getParentFragment()).onChildFinished();
    } else {
      close();
      boolean showOfflineDialog = getBooleanArgument("ARG_SHOW_OFFLINE_DIALOG", false);
      if (isActivityAlive() && showOfflineDialog) {
        ResetPasscodeOfflineDialog.show(getParentFragment().getChildFragmentManager());
      }
    }
  }

  @Override
  public void onActivityCreated(Bundle bundle) {
    super.onActivityCreated(bundle);
    // The listener is bound to this fragment, so results are delivered to this instance.
    SharedValueBus.getInstance().bindTo(this, eventBus -> onOperationFinished(eventBus));
  }

  @Override
  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    // The token is null when no arguments were given, and it is passed as it is with the request.
    mVerificationToken =
        getArguments() != null ? getArguments().getString("ARG_VERIFICATION_TOKEN") : null;
    if (bundle != null) {
      // Restores the pending id, so that the loading state and result matching survive recreation.
      mOperationId = bundle.getString("operationId");
    }
  }

  @Override
  public void onSaveInstanceState(Bundle bundle) {
    super.onSaveInstanceState(bundle);
    bundle.putString("operationId", mOperationId);
  }
}
