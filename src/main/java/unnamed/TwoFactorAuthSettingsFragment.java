/*
 * Screen for two-factor authentication settings. It shows the switch, a hint while the feature is
 * off, and the primary and secondary phone numbers, and it routes each tap to a password or
 * removal flow. onCreate takes the UserState singleton, onViewCreated binds views before
 * listeners, and each show refreshes the toolbar and views from the current account details. On
 * resume, an AfterFlowAction left in the arguments by a finished flow is handled once and then
 * cleared. Without such an action, only the lock view is synced to the current state.
 */
package unnamed;

import android.text.TextUtils;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.brirotix.R;
import com.brirotix.accountsettings.security.tfa.AfterFlowAction;
import com.brirotix.accountsettings.security.tfa.TFALockView;
import com.brirotix.ui.components.Switch;
import com.brirotix.ui.components.TextView;

public final class TwoFactorAuthSettingsFragment extends BaseRouteFragment {
	public UserState accountManager;
	public Switch tfaSwitch;
	public View tfaHint;
	public View primaryNumberContainer;
	public TextView primaryPhoneNumber;
	public View addOtherNumberContainer;
	public View addOtherNumberText;
	public View otherNumberContainer;
	public TextView otherPhoneNumber;
	public View otherNumberDeleteButton;
	public TFALockView securityLockView;

	/**
	 * bindViews must run first, because every listener target is a field it fills.
	 */
	public final void bindListeners() {
		this.tfaSwitch
				.setOnCheckedChangeListener((buttonView, isChecked) -> onTfaSwitchChanged(buttonView, isChecked));
		this.primaryPhoneNumber.setOnClickListener(view -> onPrimaryNumberClicked(view));
		this.addOtherNumberText.setOnClickListener(view -> onAddOtherNumberClicked(view));
		this.otherPhoneNumber.setOnClickListener(view -> onOtherNumberClicked(view));
		this.otherNumberDeleteButton.setOnClickListener(view -> onOtherNumberDeleteClicked(view));
	}

	public final void bindViews(View root) {
		this.tfaSwitch = (Switch) AppViewUtils.findChildView(root, R.id.tfa_switch);
		this.tfaHint = AppViewUtils.findChildView(root, R.id.tfa_hint);
		this.primaryNumberContainer = AppViewUtils.findChildView(root, R.id.primary_number_container);
		this.primaryPhoneNumber = (TextView) AppViewUtils.findChildView(root, R.id.primary_phone_number);
		this.addOtherNumberContainer = AppViewUtils.findChildView(root, R.id.add_other_number_container);
		this.addOtherNumberText = AppViewUtils.findChildView(root, R.id.add_other_number_text);
		this.otherNumberContainer = AppViewUtils.findChildView(root, R.id.other_number_container);
		this.otherPhoneNumber = (TextView) AppViewUtils.findChildView(root, R.id.other_phone_number);
		this.otherNumberDeleteButton = AppViewUtils.findChildView(root, R.id.other_number_delete_btn);
		this.securityLockView = (TFALockView) AppViewUtils.findChildView(root, R.id.security_lock_view);
	}

	/**
	 * The navigate helpers differ only in the code passed to the enter-password flow: 8, 32 and 4,
	 * with 1 used for enabling and 64 after one of the after-flow actions.
	 */
	public final void navigateToOtherPhone() {
		navigateTo(FlowFragments.newTfaEnterPasswordFragment(8));
	}

	public final void navigateToOtherPhoneAdd() {
		navigateTo(FlowFragments.newTfaEnterPasswordFragment(32));
	}

	public final void navigateToPrimaryPhone() {
		navigateTo(FlowFragments.newTfaEnterPasswordFragment(4));
	}

	public final void navigateToRemoveOtherPhone() {
		navigateTo(FlowFragments.newTfaRemoveOtherFragment());
	}

	private void onAddOtherNumberClicked(View v) {
		this.navigateToOtherPhoneAdd();
	}

	private void onOtherNumberClicked(View v) {
		this.navigateToOtherPhone();
	}

	private void onOtherNumberDeleteClicked(View v) {
		this.navigateToRemoveOtherPhone();
	}

	private void onPrimaryNumberClicked(View v) {
		this.navigateToPrimaryPhone();
	}

	private void onTfaSwitchChanged(CompoundButton buttonView, boolean isEnabled) {
		// Only react to changes made by the user, not programmatic ones
		if (!this.tfaSwitch.isPressed()) {
			return;
		}
		this.toggleTfa(isEnabled);
	}

	/**
	 * Clearing the argument before handling it makes the action run once, even though onResume
	 * calls this again. With no pending action, the lock view is set to locked when the feature is
	 * off, with false as its second argument.
	 */
	public final void processPendingAction() {
		AfterFlowAction afterFlowAction;
		Bundle extras = this.getArguments();
		if (extras != null) {
			afterFlowAction = (AfterFlowAction) extras.getParcelable("ARG_AFTER_FLOW_ACTION");
		} else {
			afterFlowAction = null;
		}
		boolean tfa = this.accountManager.getAccountDetails().isTfaEnabled();
		if (afterFlowAction == null) {
			this.securityLockView.setLocked(!tfa, false);
			return;
		}
		extras.putParcelable("ARG_AFTER_FLOW_ACTION", null);
		this.handleAfterFlowAction(afterFlowAction);
	}

	/**
	 * Visibility values are View constants: 0 is VISIBLE and 8 is GONE. Numbers are shown only
	 * while the feature is on, HTML-escaped into the same template, and the secondary number is
	 * read from getProfileUrl. "Add other" appears only with a primary number and no secondary
	 * one. For example, with the feature on, a primary number set and no profile URL, the primary
	 * row and the add row show, and the other row is hidden.
	 */
	public final void refreshViews() {
		boolean enableTfa = this.accountManager.getAccountDetails().isTfaEnabled();
		this.tfaHint.setVisibility(!enableTfa ? 0 : 8);
		String primaryPhone = this.accountManager.getAccountDetails().getPhone();
		boolean hasPrimaryPhone = enableTfa && !NullSafeStrings.isEmpty(primaryPhone) ? true : false;
		this.primaryNumberContainer.setVisibility(hasPrimaryPhone ? 0 : 8);
		if (hasPrimaryPhone) {
			this.primaryPhoneNumber.setStringHtml(R.string.tfa_phone_container, TextUtils.htmlEncode(primaryPhone));
		}
		String secondaryPhone = this.accountManager.getAccountDetails().getProfileUrl();
		boolean hasSecondaryPhone = enableTfa && !NullSafeStrings.isEmpty(secondaryPhone) ? true : false;
		this.otherNumberContainer.setVisibility(hasSecondaryPhone ? 0 : 8);
		if (hasSecondaryPhone) {
			this.otherPhoneNumber.setStringHtml(R.string.tfa_phone_container, TextUtils.htmlEncode(secondaryPhone));
		}
		this.addOtherNumberContainer.setVisibility(hasPrimaryPhone && !hasSecondaryPhone ? 0 : 8);
		// Setting the switch silently, together with the isPressed check in onTfaSwitchChanged,
		// keeps this refresh from starting a flow.
		this.tfaSwitch.setCheckedSilently(enableTfa);
	}

	public final void setupToolbar() {
		ToolbarView toolbar = this.getToolbar();
		toolbar.setNavigationIcon(R.drawable.i_24_nav_back);
		toolbar.setTitle(R.string.account_security_settings);
	}

	/**
	 * A request that matches the current state does nothing. A guest gets the login dialog instead
	 * of a flow. Otherwise, turning the feature on starts the password flow with code 1, and
	 * turning it off opens the disable flow. The switch is not reset here, so its position is
	 * corrected on the next refresh.
	 */
	public final void toggleTfa(boolean isEnabled) {
		boolean currentState = this.accountManager.getAccountDetails().isTfaEnabled();
		if (isEnabled == currentState) {
			return;
		}
		if (UserState.getInstance().isGuest()) {
			LoginDialog.show(this.getFragmentManager());
			return;
		}
		if (!currentState) {
			this.navigateTo(FlowFragments.newTfaEnterPasswordFragment(1));
			return;
		}
		this.navigateTo(FlowFragments.newTfaDisableFragment());
	}

	/**
	 * Ignored while the fragment is not active. Each known action maps to one reaction: the
	 * add-device dialog, the password flow with code 64, or the lock view set locked or unlocked
	 * with true as the second argument. An unknown action does nothing.
	 */
	public void handleAfterFlowAction(AfterFlowAction action) {
		if (!this.isActive()) {
			return;
		}
		if (action.equals(AfterFlowAction.fromOne())) {
			AddOtherDeviceDialog.show(this.getChildFragmentManager());
		} else if (action.equals(AfterFlowAction.fromTwo())) {
			this.navigateTo(FlowFragments.newTfaEnterPasswordFragment(64));
		} else if (action.equals(AfterFlowAction.fromFour())) {
			this.securityLockView.setLocked(true, true);
		} else if (action.equals(AfterFlowAction.fromThree())) {
			this.securityLockView.setLocked(false, true);
		}
	}

	@Override
	public void notifyListenersShown() {
		super.notifyListenersShown();
		this.setupToolbar();
		this.refreshViews();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.accountManager = UserState.getInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.f_two_factor_auth_settings, container, false);
	}

	@Override
	public void onResume() {
		super.onResume();
		this.processPendingAction();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		this.bindViews(view);
		this.bindListeners();
	}
}
