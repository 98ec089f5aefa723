/*
 * Password screen, styled in red, for the remove-other flow. On password entry it sends a forced
 * ProfileUpdateRequest with an empty code under a new operation id. When the operation completes,
 * it reads that id's result from SharedValueBus. A pending result leads to navigation that clears
 * the host stack and opens a simple fragment, an error marks the screen failed, and success clears
 * the input.
 */
package unnamed;

import android.content.Context;

import com.brirotix.R;
import com.brirotix.util.text.Text;

public final class TfaRemoveOtherFragment extends TfaPasswordFragment {
	private void finishRemoval() {
		clearHostStack();
		navigateTo(FlowFragments.newSimpleFragment());
	}

	@Override
	public void onOperationCompleted() {
		// The checks run in the order pending, error, success, so only the first state that
		// matches takes effect.
		ResultState result = (ResultState) SharedValueBus.getInstance().get(getOperationId());
		if (result.isPending()) {
			confirmRemoval();
		} else if (result.isError()) {
			setFailed(true);
		} else if (result.isSuccess()) {
			inputText.setText("");
		}
	}

	@Override
	public void setupLayout() {
		Context context = getContext();
		passwordIcon.setImageResource(R.drawable.i_48_other_remove);
		titleView.setString(R.string.tfa_remove_other_title);
		titleView.setTextColor(ContextColors.getColor(context, R.color.red));
		descriptionView.setString(R.string.tfa_remove_other_description);
		bottomHint.setString(R.string.tfa_enter_password_bottom_hint_text);
		nextButton.setBackground(ContextColors.getDrawable(context, R.drawable.red_bottom_btn));
		nextButton.setTitle(Text.ofResource(R.string.tfa_remove_other_btn_text));
	}

	public final void confirmRemoval() {
		// Posted to the main thread, so the stack clearing and navigation run there.
		postOnMain(() -> finishRemoval());
	}

	@Override
	public void onPasswordReady(String password) {
		String operationId = generateOperationId();
		// The request is always sent as confirmed. The views refresh right after execute is
		// called.
		new ProfileUpdateRequest().setCurrentPassword(password).setForce(true).setCode("").execute(getContext(), operationId);
		notifyActivityResumed();
	}
}
