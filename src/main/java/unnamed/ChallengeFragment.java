/*
 * Drives a code-entry step for two flows chosen by getFlow(): flow 1 enables two-factor auth and
 * flow 4 changes the primary phone number. onCodeEntered checks the code, sends a request tagged
 * with a freshly generated operation id and locks input. onOperationCompleted then reads the
 * outcome stored under that id in SharedValueBus, and either moves on or unlocks input with an
 * error state. goToNextStep replaces the host's stack with the next screen, posted to the main
 * thread.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import com.brirotix.R;
import com.brirotix.accountsettings.security.tfa.AfterFlowAction;
import com.brirotix.util.text.Text;

public final class ChallengeFragment extends BaseChallengeFragment {

    private void showNextScreen(Bundle afterFlowBundle) {
        clearHostStack();
        addHostItem(new FragmentRoute(TwoFactorAuthSettingsFragment.class, afterFlowBundle));
    }

    @Override
    public boolean hasRecoveryOption() {
        return false;
    }

    @Override
    public void notifyListenersShown() {
        super.notifyListenersShown();
        getRouter().setNavigationIcon(R.drawable.i_24_nav_back);
    }

    @Override
    public void onOperationCompleted() {
        // The cast assumes the value stored under this id is a SelectionMode. Outcome one
        // advances, two re-enables input and flags failure, and three re-enables input and shows
        // invalidView. Any other value leaves input locked.
        SelectionMode result = (SelectionMode) SharedValueBus.getInstance().get(getOperationId());
        if (result.equals(SelectionMode.one())) {
            goToNextStep();
        } else if (result.equals(SelectionMode.two())) {
            setInputEnabled(true);
            setFailed(true);
        } else if (result.equals(SelectionMode.three())) {
            setInputEnabled(true);
            invalidView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onOtherOptionClicked() {
    }

    @Override
    public void onMainOptionClicked() {
        int flow = getFlow();
        // Flow 1 sends the full enable request with account email, password, device id and number.
        // Flow 4 sends only the number, and any other flow sends nothing. Both pass null where
        // onCodeEntered passes its generated operation id.
        if (flow != 1) {
            if (flow == 4) {
                String phoneNumber = getNumber();
                new ActionRequestBuilder()
                        .setPrimaryNumber(phoneNumber)
                        .setRecentPrimary(true)
                        .changePrimaryNumber(getContext(), null);
            }
        } else {
            String email = UserState.getInstance().getAccountDetails().getEmail();
            String password = getPassword();
            String deviceId = getDeviceId();
            String phoneNumber = getNumber();
            new ActionRequestBuilder()
                    .setEmail(email)
                    .setPassword(password)
                    .setDeviceId(deviceId)
                    .setPrimaryNumber(phoneNumber)
                    .setRecentPrimary(true)
                    .enableTfa(getContext(), null);
        }
    }

    @Override
    public void bindSpecificContent() {
        Text description = Text.ofResource(R.string.challenge_description_text, PhoneNumbers.format(getNumber()));
        descriptionView.setText(description);
    }

    @Override
    public void onCodeEntered(String code) {
        // Input is ignored while the fragment is inactive, while an operation id is already set,
        // or once a failure has been flagged.
        if (isActive() && getOperationId() == null && !isFailed()) {
            // A code that fails CHALLENGE_CODE_PATTERN is marked as failed locally, and no request is sent.
            if (!CodePatterns.CHALLENGE_CODE_PATTERN.matcher(code).matches()) {
                setFailed(true);
                return;
            }
            String operationId = generateOperationId();
            int flow = getFlow();
            if (flow != 1) {
                if (flow == 4) {
                    new ActionRequestBuilder()
                            .setChallengeCode(code)
                            .completeNumberChallenge(getContext(), operationId);
                }
            } else {
                String deviceId = getDeviceId();
                new ActionRequestBuilder()
                        .setDeviceId(deviceId)
                        .setChallengeCode(code)
                        .completeTfaChallenge(getContext(), operationId);
            }
            // Input stays off until onOperationCompleted turns it back on for outcomes two and
            // three.
            setInputEnabled(false);
            notifyActivityResumed();
        }
    }

    public final void goToNextStep() {
        if (getFlow() != 1) {
            // Navigation is posted to the main thread; flows other than 1 go to the simple
            // fragment from FlowFragments.
            postOnMain(() -> showEmailScreen());
        } else {
            // Only flow 1 clears the session's memory cache before moving on.
            resetSession();
            Bundle afterFlowBundle = new Bundle();
            // The after-flow action reaches TwoFactorAuthSettingsFragment in this bundle under
            // ARG_AFTER_FLOW_ACTION.
            afterFlowBundle.putParcelable("ARG_AFTER_FLOW_ACTION", AfterFlowAction.fromOne());
            postOnMain(() -> showNextScreen(afterFlowBundle));
        }
    }

    private void showEmailScreen() {
        clearHostStack();
        addHostItem(FlowFragments.newSimpleFragment());
    }

    public final void resetSession() {
        ServiceLocator.from(getContext()).getSyncManager().getActiveSyncer().getMemoryCache().cache.evictAll();
    }
}
