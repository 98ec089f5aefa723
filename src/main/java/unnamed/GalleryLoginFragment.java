/*
 * Runs the gallery login screen, which signs the user in either through a device SSO provider or,
 * when ssoType is -1, through Google sign-in. On first creation, startProgress starts the SSO
 * login and a main-thread Runnable that shows elapsed time as a percent of a ten-second timeout,
 * cancelling the SSO when time runs out. notifyListenersShown reads busy and pending flags from
 * AccountManager and the SSO helper to switch between the spinner and the login form. Results come
 * back through onActivityResult for Google, broadcasts for SSO failures, and resolveLoginError for
 * errors the account manager holds.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.brirotix.BriroTixApplication;
import com.brirotix.R;
import com.brirotix.login.LoginActivity;
import com.brirotix.login.migallery.GalleryLoginButton;
import com.brirotix.ui.components.Button;
import com.brirotix.ui.components.TextView;

import java.util.Locale;

public class GalleryLoginFragment extends BaseRouteFragment {
    private static final String TAG = "MiGalleryLoginFragment";

    /**
     * Both request codes take the same path in onActivityResult, so a sign-in retried after a
     * recoverable error is handled like a first attempt.
     */
    private static final int REQUEST_GET_AUTH_CODE = 1010;
    private static final int REQUEST_RECOVERABLE = 1011;
    /**
     * Timeout in milliseconds; it is the denominator of the percent shown by updateProgress.
     */
    private static final int LOGIN_TIMEOUT = 10 * 1000;

    private static final String SSO_TYPE_KEY = "SSO_TYPE_KEY";

    public GalleryLoader spinner;
    public View loginLayout;
    public View indicatorLayout;
    public TextView loadingPercent;
    public TextView welcomeText;
    public TextView accountText;
    public TextView emailText;
    public TextView phoneNumberText;
    public GalleryLoginButton loginButton;
    public View progressView;
    public Button notNowButton;

    public AccountManager accountManager;
    /**
     * Set by startProgress; updateProgress measures elapsed time from it.
     */
    public long startTime;
    // -1 means no SSO provider, so Google login is used
    public int ssoType;

    /**
     * Added in onResume and removed in onPause, so broadcasts reach the fragment only while it is
     * resumed.
     */
    public final AppBroadcaster.Listener receiver = this::onBroadcastReceived;

    /**
     * Only the login-failed action is handled, and an error dialog appears only when the SSO
     * helper reports the code flow.
     */
    private void onBroadcastReceived(String action, Bundle data) {
        if (!isActive()) {
            return;
        }

        if (action.equals("com.brirotix.login.migallery.micromax.MicromaxSsoReceiver.ACTION_LOGIN_FAILED")) {
            if (MicromaxSso.isCodeFlow()) {
                int error = MicromaxSso.getErrorMessage(BriroTixApplication.getInstance());
                DialogFactory.createErrorDialog(new LocalizedIOException(0, error)).show(getChildFragmentManager(), null);
            }
        }
    }

    private void onLoginClicked(View view) {
        attemptLogin();
    }

    private void onNotNowClicked(View view) {
        skipLogin();
    }

    @Override
    public void notifyListenersShown() {
        super.notifyListenersShown();

        // inProgress covers an account-manager operation or a pending code-flow SSO; it disables
        // the login button and shows the small progress view.
        boolean inProgress = accountManager.isBusy() || MicromaxSso.isCodeFlowPending();
        // progressVisible covers the silent SSO attempt; it hides the login form behind the
        // percent indicator and spinner.
        boolean progressVisible = accountManager.isSsoInProgress() || MicromaxSso.isPending();

        loginButton.setEnabled(!inProgress);
        loginButton.setAlpha(inProgress ? 0.4f : 1f);
        progressView.setVisibility(inProgress ? View.VISIBLE : View.GONE);
        // Not now stays usable only while neither flag is set.
        notNowButton.setEnabled(!progressVisible && !inProgress);
        indicatorLayout.setVisibility(progressVisible ? View.VISIBLE : View.INVISIBLE);

        if (progressVisible) {
            spinner.start();
            loginLayout.setVisibility(View.INVISIBLE);
            notNowButton.setVisibility(View.INVISIBLE);
        } else {
            spinner.stop();
            // Stops the percent loop once the silent attempt has ended, so it cannot cancel an SSO
            // that already finished.
            handler.removeCallbacks(progressUpdater);

            // The form is animated in only on the change from hidden to visible; later calls just
            // update the button alpha, so the animation does not restart.
            if (loginLayout.getVisibility() != View.VISIBLE) {
                loginLayout.setVisibility(View.VISIBLE);
                notNowButton.setVisibility(View.VISIBLE);
                animateIn();
            } else {
                notNowButton.setAlpha(inProgress ? 0.4f : 1f);
            }

            updateAccountInfo();
        }
    }

    /**
     * Fades the form in while sliding it up 20dp, and fades Not now in over the same 400 ms with
     * the same interpolator.
     */
    public final void animateIn() {
        loginLayout.setAlpha(0f);
        loginLayout.setTranslationY(Utilities.dpToPx(getContext(), 20f));
        AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
        loginLayout.animate()
                .setInterpolator(interpolator)
                .alpha(1f)
                .translationY(0f)
                .setDuration(400)
                .start();

        notNowButton.setAlpha(0f);
        notNowButton.animate()
                .setInterpolator(interpolator)
                .alpha(1f)
                .setDuration(400)
                .start();
    }

    /**
     * Returns false only when the error code is user-recoverable, after showing the platform error
     * dialog. Every other code, success included, gives true.
     */
    public final boolean checkPlayServices() {
        Activity activity = getActivity();
        int errorCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
        if (GooglePlayServicesUtil.isUserRecoverableError(errorCode)) {
            AppLog.info(TAG, "google play services errorCode = " + errorCode);
            GooglePlayServicesUtil.showErrorDialogFragment(errorCode, activity, this, -1, null);
            return false;
        }

        return true;
    }

    /**
     * Picks the account line text. ssoType 0 or 1 chooses its provider's pair of strings, the
     * activate string when hasChanges is true and the continue string otherwise. Any other value,
     * such as -1, gives the Google string whatever hasChanges is.
     */
    public final String getButtonText(int ssoType, boolean hasChanges) {
        String result;
        switch (ssoType) {
            case 0:
                result = hasChanges
                        ? getString(R.string.gallery_login_activate_micromax)
                        : getString(R.string.gallery_login_continue_micromax);
                break;

            case 1:
                result = hasChanges
                        ? getString(R.string.gallery_login_activate_yu)
                        : getString(R.string.gallery_login_continue_yu);
                break;

            default:
                result = getString(R.string.gallery_login_continue_google);
                break;
        }

        return result;
    }

    /**
     * Gives a generic welcome for Google login, with no pending account, or when the account has
     * no name. Otherwise it names the user, as a new welcome when hasChanges is true and as
     * welcome back when it is false.
     */
    public final String getWelcomeText(AccountInfo pendingAccount, boolean hasChanges) {
        String result;
        if (ssoType == -1 || pendingAccount == null
                || NullSafeStrings.isEmpty(pendingAccount.getName())) {
            result = getString(R.string.gallery_login_welcome);
        } else {
            if (hasChanges) {
                result = getString(R.string.gallery_login_welcome_name, pendingAccount.getName());
            } else {
                result = getString(R.string.gallery_login_welcome_back, pendingAccount.getName());
            }
        }

        return result;
    }

    public final void updateAccountInfo() {
        AccountInfo pendingAccount = accountManager.getPendingAccount();
        // With no pending account, hasChanges is true, so the screen uses the activate and welcome
        // wording.
        boolean hasChanges = pendingAccount == null || accountManager.isAccountChanged(pendingAccount.getEmail(), pendingAccount.getPhone());

        loginButton.applyLoginStyle(ssoType, hasChanges);
        welcomeText.setText(getWelcomeText(pendingAccount, hasChanges));
        accountText.setStringHtml(getButtonText(ssoType, hasChanges));

        // Email and phone rows change only when a pending account exists; an empty value hides its
        // row.
        if (pendingAccount != null) {
            boolean hasEmail = !NullSafeStrings.isEmpty(pendingAccount.getEmail());
            this.emailText.setVisibility(hasEmail ? View.VISIBLE : View.GONE);
            if (hasEmail) {
                this.emailText.setText(pendingAccount.getEmail());
            }

            boolean hasPhone = !NullSafeStrings.isEmpty(pendingAccount.getPhone());
            phoneNumberText.setVisibility(hasPhone ? View.VISIBLE : View.GONE);
            if (hasPhone) {
                phoneNumberText.setText(pendingAccount.getPhone());
            }
        }
    }

    public Runnable progressUpdater = this::updateProgress;
    /**
     * Bound to the main looper, so updateProgress may touch views directly.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Example: 2500 ms after startTime, 2500 * 100 / 10000 = 25 shows "25%" and the loop reposts
     * in 100 ms. At 10100 ms the percent is 101, so any pending SSO is cancelled and the screen
     * refreshes instead.
     */
    public final void updateProgress() {
        long frame = System.currentTimeMillis() - startTime;
        int percent = (int) frame * 100 / LOGIN_TIMEOUT;

        if (percent <= 100) {
            loadingPercent.setText(String.format(Locale.US, "%1$d%%", percent));
            handler.postDelayed(progressUpdater, 100);
        } else {
            if (MicromaxSso.isPending()) {
                MicromaxSso.cancel(getContext());
            }

            if (accountManager.isSsoInProgress()) {
                accountManager.cancelSso();
            }

            notifyActivityResumed();
        }
    }

    /**
     * Runs through the DataChangeNotifier observer registered in onCreate. A Google recoverable
     * exception takes priority and opens its resolution screen; otherwise a held wrapped error is
     * shown as a dialog. The screen is refreshed in either case.
     */
    public final void resolveLoginError() {
        UserRecoverableAuthException error = accountManager.takeRecoveryException();
        if (error != null) {
            AppLog.warn(TAG, "Recovering from google error", error);
            Intent intent = error.getIntent();
            startActivityForResult(intent, REQUEST_RECOVERABLE);
        } else {
            LocalizedIOException wrappedError = accountManager.takeWrappedError();
            if (wrappedError != null) {
                DialogFactory.createErrorDialog(wrappedError).show(getChildFragmentManager(), null);
            }
        }

        notifyActivityResumed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == REQUEST_GET_AUTH_CODE || requestCode == REQUEST_RECOVERABLE) {
            // A login is started only when the result is a success and the account carries a
            // server auth code; any other result is logged and dropped.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);

            GoogleSignInAccount acct = result.getSignInAccount();
            String serverAuthCode = acct != null ? acct.getServerAuthCode() : null;

            boolean success = result.isSuccess() && serverAuthCode != null;
            AppLog.debug(TAG, "onActivityResult:GET_AUTH_CODE:success: %b, auth code %s", success, serverAuthCode);

            if (success) {
                AppLog.debug(TAG, "auth code %s", serverAuthCode);
                LoginType loginType = LoginType.google();
                accountManager.loginWithType(loginType, serverAuthCode);
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers resolveLoginError against this fragment's lifecycle before the account manager
        // is fetched.
        new DataChangeNotifier().observeLifecycle(this, this::resolveLoginError);

        this.accountManager = AccountManager.getInstance(getActivity());
        this.ssoType = MicromaxSso.findSsoIndex(getActivity());
        // The SSO type must reach the account manager before startProgress, since both decide
        // which login path runs.
        this.accountManager.setSsoType(ssoType);
        // The silent SSO attempt starts only on first creation, not when the fragment is recreated
        // from saved state.
        if (savedInstanceState == null) {
            startProgress();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.gallery_login, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // During a configuration change the SSO response is not reported, so a rotation does not
        // end the pending login.
        if (!getActivity().isChangingConfigurations()) {
            MicromaxSso.onResponse(getActivity(), false, null, "onPause");
        }
        AppBroadcaster.getInstance().removeListener(receiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppBroadcaster.getInstance().addListener(receiver);
    }

    @Override
    public void onDestroyView() {
        // Removes the percent loop before the views it writes to are released.
        handler.removeCallbacks(progressUpdater);
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(SSO_TYPE_KEY, ssoType);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        loginLayout = view.findViewById(R.id.gallery_login_layout);
        indicatorLayout = view.findViewById(R.id.gallery_login_info_activity_indicator_layout);
        loadingPercent = (TextView) view.findViewById(R.id.gallery_login_loading_percent);
        welcomeText = (TextView) view.findViewById(R.id.gallery_login_welcome);
        accountText = (TextView) view.findViewById(R.id.gallery_login_account_text);
        emailText = (TextView) view.findViewById(R.id.gallery_login_email);
        phoneNumberText = (TextView) view.findViewById(R.id.gallery_login_phone_number);
        loginButton = (GalleryLoginButton) view.findViewById(R.id.gallery_login_button);
        progressView = view.findViewById(R.id.gallery_login_progress);
        notNowButton = (Button) view.findViewById(R.id.gallery_login_not_now);

        spinner = new GalleryLoader(view.getContext());
        // The loader is set as the view's background drawable; notifyListenersShown starts and
        // stops it.
        view.findViewById(R.id.gallery_login_loading_spinner).setBackground(spinner);

        final int blackColor = getResources().getColor(R.color.dark_gray_70);
        final Typeface customTypeface = TypefaceLoader.getTypeface(getResources(), 206);
        // Custom tags in the account text's HTML get the dark color and the typeface with id 206.
        accountText.setTagHandler(new CustomTagHandler(tag -> new Object[]{
                new ForegroundColorSpan(blackColor),
                new CustomTypefaceSpan(customTypeface),
        }));

        loginButton.setOnClickListener(this::onLoginClicked);
        notNowButton.setOnClickListener(this::onNotNowClicked);
    }

    @Override
    public void onRouteActivated() {
        super.onRouteActivated();
        ((ActionRequest) UiActions.getScreenSession().getRoute(PageTarget.logIn())).send();
    }

    /**
     * Checks run in order: Play services, then app signature, then the sign-in intent from the
     * LoginActivity host's GoogleApiClient, whose result returns under REQUEST_GET_AUTH_CODE.
     */
    public final void startGoogleLogin() {
        if (!checkPlayServices()) {
            return;
        }

        if (!Utilities.isSignatureValid(getActivity())) {
            DialogFactory dialog = DialogFactory.createMessageDialog(0, "App is incorrectly signed. Google login is not available.");
            dialog.show(getChildFragmentManager(), null);
            return;
        }

        AppLog.info(TAG, "Starting Google login");
        GoogleApiClient googleApiClient = ((LoginActivity) getActivity()).getGoogleApiClient();
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
        startActivityForResult(signInIntent, REQUEST_GET_AUTH_CODE);
    }

    /**
     * Ignored unless the fragment is resumed and the account manager is idle. A missing network
     * shows a message instead of starting any login.
     */
    public final void attemptLogin() {
        if (!isResumed()) {
            return;
        }

        if (accountManager.isBusy()) {
            return;
        }

        if (!Utilities.isNetworkAvailable(getActivity())) {
            DialogFactory.createMessageDialog(0, R.string.login_network_unavailable).show(getChildFragmentManager(), null);
            return;
        }

        if (ssoType == -1) {
            startGoogleLogin();
        } else {
            MicromaxSso.startLoginWithCode(getActivity(), ssoType);
        }
    }

    public final void skipLogin() {
        if (!isActive()) {
            return;
        }

        // An account already used on this device is required: its media stay tied to it, so a
        // dialog asks to log in instead. Otherwise the user is logged out. The activity is
        // finished as cancelled only when launched with require_cloud_account.
        if (accountManager.hasUserId()) {
            DialogFactory.createMessageDialog(R.string.login_required_dialog_title,
                    R.string.login_required_dialog_message).show(getChildFragmentManager(), null);
        } else {
            accountManager.logout();
            Activity activity = getActivity();
            if (activity.getIntent().getBooleanExtra("require_cloud_account", false)) {
                activity.setResult(Activity.RESULT_CANCELED);
                activity.finish();
            }
        }
    }

    /**
     * Returns early for Google login, or when a pending account or a running SSO already exists.
     * Removing callbacks before posting keeps at most one percent loop running.
     */
    public final void startProgress() {
        if (ssoType == -1) {
            return;
        }

        if (accountManager.getPendingAccount() != null || accountManager.isSsoInProgress()) {
            return;
        }

        MicromaxSso.startLogin(getContext(), ssoType);
        startTime = System.currentTimeMillis();

        handler.removeCallbacks(progressUpdater);
        handler.post(progressUpdater);
    }
}
