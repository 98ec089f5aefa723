package unnamed;

import androidx.core.content.ContextCompat;
import android.content.Context;
import android.os.Bundle;

import com.brirotix.R;
import com.brirotix.util.text.Text;

/**
 * This class is responsible for asking for a password and making the login
 * request.
 */
public class TfaEnterPasswordFragment extends TfaPasswordFragment {
    
    /**
     * Passes the flow and the typed password on to TfaFlowFragment.
     */
    private void navigateToNextStep(Bundle flowArgs) {
        addHostItem(new FragmentRoute(TfaFlowFragment.class, flowArgs));
    }

    @Override
    public void onOperationCompleted() {
        OperationResult result = (OperationResult) SharedValueBus.getInstance().get(getOperationId());
        // Results other than succeeded or failed leave the screen unchanged.
        if (result.equals(OperationResult.succeeded()))
            openNextStep();
        else if (result.equals(OperationResult.failed()))
            setFailed(true);
    }

    @Override
    public void setupLayout() {
        Context context = getContext();
        passwordIcon.setImageResource(R.drawable.i_48_protect_lock);
        titleView.setString(R.string.tfa_enter_password_title);
        titleView.setTextColor(ContextCompat.getColor(context, R.color.green));
        descriptionView.setString(R.string.tfa_enter_password_description);
        bottomHint.setString(R.string.tfa_enter_password_bottom_hint_text);
        nextButton.setTitle(Text.ofResource(R.string.tfa_enter_password_bottom_next_btn_text));
    }
    
    public final void openNextStep() {
        int flow = getFlow();
        Bundle args = new Bundle();
        args.putInt("ARG_FLOW", flow);
        // Reads the text currently in the input field, not the value given to onPasswordReady.
        args.putString("ARG_PASSWORD", inputText.getEditableText().toString());
        // Args are built here, and navigation is posted to the main thread.
        postOnMain(() -> navigateToNextStep(args));
    }

    @Override
    public void onPasswordReady(String password) {
        // A new operation id is generated for every attempt.
        String operationId = generateOperationId();
        String email = UserState.getInstance().getAccountDetails().getEmail();
        new LoginRequest()
                .setEmail(email)
                .setPassword(password)
                .start(getContext(), operationId);
        notifyActivityResumed();
    }
}
