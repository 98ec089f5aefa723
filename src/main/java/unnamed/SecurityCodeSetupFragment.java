/*
 * Screen for setting up a security code. The submitted code becomes a PIN credential inside the
 * protect parameters taken from the arguments. This screen is then replaced in its host by
 * SetSecurityQuestionFragment, which receives those parameters along with four dialog and
 * notification flags. The icon and texts are filled once the input is ready.
 */
package unnamed;

import android.os.Bundle;

import com.brirotix.R;
import com.brirotix.sync.tasks.protect.ProtectMediaItemsParams;
import com.brirotix.util.text.Text;

public final class SecurityCodeSetupFragment extends SecurityCodeBaseFragment {

	@Override
	public void updateNavigation() {
		super.updateNavigation();

		getRouter().setTitle(R.string.security_code_setup_title);
	}

	@Override
	public void onCodeSubmitted(String code) {
		// The protect_params argument is required, because params is used without a null check.
		ProtectMediaItemsParams params = ((ProtectMediaItemsParams) getParcelableArgument("protect_params"));
		// Only the target changes; the other protect parameters carry over to the next step.
		params = params.newBuilder().setTarget(PinCredential.createPin(code)).build();

		final Bundle args = new Bundle();
		args.putParcelable("protect_params", params);
		args.putBoolean("ARG_SHOW_DISCARD_SETUP_DIALOG", true);
		args.putBoolean("ARG_SHOW_PROTECT_OFFLINE_DIALOG", true);
		args.putBoolean("ARG_SKIP_QUESTION_OFFLINE_DIALOG", true);
		args.putBoolean("ARG_SKIP_NOTIFICATION", true);

		replaceInHost(FragmentRoute.of(this), new FragmentRoute(SetSecurityQuestionFragment.class, args));
	}

	@Override
	public boolean isLoading() {
		// Submitting does no work here, so the screen never reports itself as loading.
		return false;
	}

	@Override
	public void onInputReady() {
		icon.setImageResource(R.drawable.i_48_protect_main);
		descriptionView.setText(Text.ofResource(R.string.security_code_setup_body));
		titleView.setText(Text.ofResource(R.string.security_code_setup_header));
		nextButton.setTitle(Text.ofResource(R.string.security_code_setup_next));
	}
}
