/*
 * Password step that turns off two-factor auth: onPasswordReady sends disableTfa with the
 * account's email, the entered password and a fresh operation id. onOperationCompleted reads the
 * IntValue stored under getOperationId() in SharedValueBus and branches on it. ofOne leads to the
 * settings screen, ofThree marks the step failed, ofFour clears the input, and any other value
 * does nothing.
 */
package unnamed;

import android.os.Bundle;

import com.brirotix.R;
import com.brirotix.accountsettings.security.tfa.AfterFlowAction;
import com.brirotix.util.text.Text;

public final class TfaDisableFragment extends TfaEnterPasswordFragment {

    private void launchAfterFlow() {
        Bundle arguments = new Bundle();

        AfterFlowAction action = AfterFlowAction.fromFour();
        arguments.putParcelable("ARG_AFTER_FLOW_ACTION", action);

        // Navigation is posted through postOnMain instead of running inline.
        postOnMain(() -> navigateToNextStep(arguments));
    }

    @Override
    public void onOperationCompleted() {
        IntValue source = (IntValue) SharedValueBus.getInstance().get(getOperationId());

        if (source.equals(IntValue.ofOne())) {
            launchAfterFlow();

        } else if (source.equals(IntValue.ofThree())) {
            setFailed(true);

        } else if (source.equals(IntValue.ofFour())) {
            inputText.setText("");
        }
    }

    @Override
    public void setupLayout() {
        super.setupLayout();

        titleView.setString(R.string.tfa_disable_tfa_password_title);
        descriptionView.setString(R.string.tfa_disable_tfa_password_description);
        nextButton.setTitle(Text.ofResource(R.string.tfa_disable_tfa_password_btn_text));
    }

    @Override
    public void onPasswordReady(String password) {
        String operationId = generateOperationId();

        AccountDetails account = UserState.getInstance().getAccountDetails();
        ActionRequestBuilder actionRequest = new ActionRequestBuilder()
                .setEmail(account.getEmail())
                .setPassword(password);

        actionRequest.disableTfa(getContext(), operationId);

        notifyActivityResumed();
    }

    private void navigateToNextStep(Bundle arguments) {
        // Clears the host stack first, then adds the settings route with the after-flow action in
        // its arguments.
        clearHostStack();
        addHostItem(new FragmentRoute(TwoFactorAuthSettingsFragment.class, arguments));
    }
}
