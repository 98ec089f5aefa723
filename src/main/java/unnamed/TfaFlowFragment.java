/*
 * Drives one phone-number step of two-factor setup, with behaviour chosen by the flow code from
 * getFlow. submitNumber rejects the account's existing numbers, then either sends a request (flows
 * 1 and 4) or moves straight to a confirm screen (flows 8, 32 and 64). For requests,
 * checkVerificationStatus later reads the outcome from the shared value bus under getResultKey
 * and, on success, onNextClicked clears the input and navigates onward. The device id made in flow
 * 1 survives recreation through the saved instance state.
 */
package unnamed;

import androidx.core.content.ContextCompat;
import android.content.Context;
import android.os.Bundle;

import com.brirotix.R;
import com.brirotix.util.text.Text;

public final class TfaFlowFragment extends TfaNumberFragment {
    /**
     * Set only when flow 1 submits a number, then read in onNextClicked and saved under the key
     * deviceId.
     */
    public String deviceId;

    //region Android lifecycle methods
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On first creation there is no saved state, so deviceId stays null until flow 1 generates
        // one.
        if (savedInstanceState != null) {
            deviceId = savedInstanceState.getString("deviceId");
        }
    }

    //endregion Android lifecycle methods
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("deviceId", deviceId);
    }

    @Override
    public void updateHeader() {
        final Context context = getContext();

        final int flow = getFlow();
        // Flows 32 and 64 get the add-other title and description; any other flow, such as 1 or 4,
        // gets the enable texts, while the button label is the same for all.
        final boolean add = flow == 32 || flow == 64;

        iconView.setImageResource(R.drawable.i_48_devices);
        titleView.setString(add ? R.string.tfa_add_other_title : R.string.tfa_enable_title);
        titleView.setTextColor(ContextCompat.getColor(context, R.color.green));
        descriptionView.setString(add ? R.string.tfa_add_other_description : R.string.tfa_enable_description);
        actionButton.setBackground(ContextCompat.getDrawable(context, R.drawable.green_bottom_btn));
        actionButton.setTitle(Text.ofResource(R.string.tfa_add_other_btn_text));
    }

    @Override
    public void submitNumber(String number) {
        // A number that is already the backup or primary one cannot be added.
        final AccountDetails accountDetails = UserState.getInstance().getAccountDetails();
        final boolean isVerified = accountDetails.isVerified();

        // Both checks apply only to a verified account, and each rejection re-enables submit so
        // another number can be entered.
        if (isVerified && accountDetails.getProfileUrl().equals(number)) {
            showError(Text.ofResource(R.string.tfa_add_other_error_hint_backup));
            setSubmitEnabled(true);
            return;
        }

        if (isVerified && accountDetails.getPhone().equals(number)) {
            showError(Text.ofResource(R.string.tfa_add_other_error_hint_primary));
            setSubmitEnabled(true);
            return;
        }

        final int flow = getFlow();
        // Flows not listed below do nothing here.
        switch (flow) {
            case 4: {
                // Change primary.
                final String operationId = getOperationId();
                // Only starts the request; the outcome comes back through checkVerificationStatus,
                // which advances when sending succeeds.
                new ActionRequestBuilder()
                    .setPrimaryNumber(number)
                    .changePrimaryNumber(getContext(), operationId);

                showProgress();
                return;
            }
            // These flows send nothing here and hand flow, password and number to the confirm
            // screen instead.
            case 8:
            case 32:
            case 64: {
                Bundle arguments = new Bundle();
                arguments.putInt("ARG_FLOW", flow);
                arguments.putString("ARG_PASSWORD", getPassword());
                arguments.putString("ARG_NUMBER", number);
                navigateTo(new FragmentRoute(TfaConfirmOtherFragment.class, arguments));
                return;
            }
            case 1: {
                final String operationId = getOperationId();
                final String email = UserState.getInstance().getAccountDetails().getEmail();

                String password = getPassword();
                // A fresh id is made on each submit and kept in the field, because onNextClicked
                // passes it to the challenge screen once sending succeeds.
                deviceId = TwoFactorEnableTask.generateDeviceId();
                new ActionRequestBuilder()
                    .setEmail(email)
                    .setPassword(password)
                    .setDeviceId(deviceId)
                    .setPrimaryNumber(number)
                    .enableTfa(getContext(), operationId);
                showProgress();
                return;
            }
        }
    }

    @Override
    public void checkVerificationStatus() {
        final SharedValueBus eventBus = SharedValueBus.getInstance();

        // Flows 1 and 4 report a send status, the others an operation result.
        final int flow = getFlow();
        switch (flow) {
            case 4:
            case 1: {
                // For these flows the bus value is cast to ItemType: type one advances, type two
                // shows the send failure and re-enables submit, type three only re-enables submit,
                // and anything else changes nothing.
                final ItemType status = (ItemType) eventBus.get(getResultKey());
                if (status.equals(ItemType.ofTypeOne())) {
                    onNextClicked();
                } else if (status.equals(ItemType.ofTypeTwo())) {
                    showError(Text.ofResource(R.string.tfa_failed_send_number_failed));
                    setSubmitEnabled(true);
                } else if (status.equals(ItemType.ofTypeThree())) {
                    setSubmitEnabled(true);
                }
                return;
            }
        }

        // For every other flow the same key holds an OperationResult; a value that is neither
        // succeeded nor failed causes no action.
        final OperationResult result = (OperationResult) eventBus.get(getResultKey());
        if (result.equals(OperationResult.succeeded())) {
            onNextClicked();
        } else if (result.equals(OperationResult.failed())) {
            setSubmitEnabled(true);
        }
    }

    public final void onNextClicked() {
        int flow = getFlow();
        switch (flow) {
            case 1: {
                // The number is read before the input is cleared below, so the arguments keep what
                // the user typed.
                final String number = numberInput.getText().toString();
                Bundle arguments = new Bundle();
                arguments.putInt("ARG_FLOW", flow);
                arguments.putString("ARG_DEVICE_ID", deviceId);
                arguments.putString("ARG_NUMBER", number);
                numberInput.setText("");

                // Flow 1 passes the device id along with the number, while flow 4 below passes the
                // number only.
                postOnMain(() -> openNextScreen(arguments));
                break;
            }
            case 4: {
                final String number = numberInput.getText().toString();
                Bundle arguments = new Bundle();
                arguments.putInt("ARG_FLOW", flow);
                arguments.putString("ARG_NUMBER", number);
                numberInput.setText("");

                postOnMain(() -> openNextScreenWithNumber(arguments));
                break;
            }
            // Flows other than 1 and 4 pass no number; only the flow code picks the next fragment.
            default:
                numberInput.setText("");
                postOnMain(() -> openFlowStep(flow));
                break;
        }
    }

    //Open next screen.
    private void openNextScreen(Bundle arguments) {
        navigateTo(new FragmentRoute(ChallengeFragment.class, arguments));
    }

    //Open next screen.
    private void openNextScreenWithNumber(Bundle arguments) {
        navigateTo(new FragmentRoute(ChallengeFragment.class, arguments));
    }

    //Open first step of a flow.
    private void openFlowStep(int flow) {
        navigateTo(FlowFragments.newFlowFragment(flow));
    }
}
