/*
 * Hosts the login flow as routed child fragments. Whenever routing is requested, it decides
 * whether to show a promo dialog, switch to the social-integration or auto-upload-tip route, or
 * finish the activity with RESULT_OK. createPresenter picks the first route from the build type, a
 * tablet check and an intent extra. onCreate wires a lifecycle-bound notifier to
 * onRoutingRequested and gets the AccountManager that later checks use. If any of three feature
 * flags is set, a debug ActionMenuView is added over the layout, and its items open diagnostic
 * dialogs or switch login routes.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.ActionMenuView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.brirotix.R;
import com.brirotix.app.App;
import com.brirotix.sync.ActionService;

import unnamed.MenuFactory.LoginRoutes;

public final class LoginNavigationFragment extends RouteHostFragment {
    public AccountManager sessionManager;
    /**
     * Stays null unless one of the three feature flags was set when the view was created, so its
     * users check for null.
     */
    public ActionMenuView debugMenu;

    @Override
    public void notifyListenersShown() {
        super.notifyListenersShown();
        // Goes to the fixed app-fragment route each time listeners are notified, then hands the
        // toolbar to the child route that is now current.
        navigateToRoute("com.brirotix.app.AppFragment.ROUTE_FRAGMENT");
        BaseRouteFragment routedFragment = getChildRoute();
        if (routedFragment != null) {
            routedFragment.setRouter(getToolbar());
        }
        if (debugMenu != null) {
            // One switch item is shown only while the gallery login fragment is hosted. The
            // gallery switch item is shown for any of five login, sign-up or onboarding fragments.
            // Both also need feature one.
            debugMenu.getMenu().findItem(R.id.menu_item_switch_to_brirotix_login)
                    .setVisible(App.buildFlags.isFeatureOne() && hostHasFragmentType(GalleryLoginFragment.class));
            debugMenu.getMenu().findItem(R.id.menu_item_switch_to_gallery_login)
                    .setVisible(App.buildFlags.isFeatureOne()
                            && (hostHasFragmentType(GalleryLoginFragment.class) || hostHasFragmentType(LoginFragment.class) ||
                            hostHasFragmentType(SignUpFragment.class) || hostHasFragmentType(OnboardingTabletFragment.class)
                            || hostHasFragmentType(OnboardingPhoneFragment.class)));
            // The whole debug menu is hidden whenever isLoginRequired returns true.
            debugMenu.setVisibility(isLoginRequired() ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onRouteSwitch(FragmentTransaction fragmentTransaction, BaseRouteFragment leavingEntry, BaseRouteFragment enteringEntry) {
        // The fade is used only between fragments of different classes. Same-class switches, and
        // switches where either side is null, keep the default animation.
        if (leavingEntry != null && enteringEntry != null && leavingEntry.getClass() != enteringEntry.getClass()) {
            fragmentTransaction.setCustomAnimations(R.anim.login_fade_in, R.anim.login_fade_out);
        }
    }

    @Override
    public FragmentRoute createPresenter() {
        // Example: on a non-primary phone build with showLoginScreen true, the gallery login route
        // is chosen; with the extra absent or false, the start route is chosen. Primary builds
        // ignore the extra.
        boolean isTablet = Utilities.isTablet(getContext());
        if (App.isPrimaryBuild()) {
            return isTablet ? LoginRoutes.tabletStart() : LoginRoutes.start();
        } else if (isTablet) {
            return LoginRoutes.galleryLogin();
        } else {
            boolean showLogin = getActivity().getIntent().getBooleanExtra("showLoginScreen", false);
            if (showLogin) {
                return LoginRoutes.galleryLogin();
            } else {
                return LoginRoutes.start();
            }
        }
    }

    /**
     * The flag is read back in showPromoFragments, where true skips the auto-upload tip.
     */
    public static LoginNavigationFragment newInstance(boolean hasReachedAccountCreationThreshold) {
        Bundle args = new Bundle();
        args.putBoolean("ARG_SKIP_AUTOUPLOAD_TIP", hasReachedAccountCreationThreshold);
        LoginNavigationFragment loginFragment = new LoginNavigationFragment();
        loginFragment.setArguments(args);
        return loginFragment;
    }

    public final boolean isLoginRequired() {
        boolean requireCloudAccount = getActivity().getIntent().getBooleanExtra("require_cloud_account", false);
        // True when logged in, or when a login is pending and the intent did not ask for a cloud
        // account. && binds tighter than ||, so the extra affects only the pending case.
        return sessionManager.isLoggedIn() || !requireCloudAccount && sessionManager.isLoginPending();
    }

    public final boolean shouldSkipSocialAccountSetup() {
        // Both preferences default to true, so with nothing saved the result is true. It is false
        // only when the user ids match and at least one of the two flags is false.
        boolean sameUserId = sessionManager.getCurrentUserId() == sessionManager.getStoredUserId();
        SharedPreferences prefs = getActivity().getSharedPreferences("SOCIAL_ACCOUNT_PREFERENCES", Context.MODE_PRIVATE);
        boolean skippedSocial = prefs.getBoolean("SOCIAL_INTEGRATION_SKIPPED", true);
        boolean skippedUpload = prefs.getBoolean("AUTO_UPLOAD_SKIPPED", true);
        return !sameUserId || (skippedSocial && skippedUpload);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final LoginNavigationFragment fragment = this;

        // The notifier is given this fragment and a callback to onRoutingRequested; fragment is
        // only an alias for this.
        new DataChangeNotifier().observeLifecycle(this, () -> fragment.onRoutingRequested());

        this.sessionManager = AccountManager.getInstance(getActivity());
    }

    public final void onRoutingRequested() {
        showPromoIfNeeded();
        notifyActivityResumed();
    }

    public void showPromoIfNeeded() {
        // Nothing is decided until the route host holds at least one entry.
        if (!getRouteHost().hasEntries()) {
            return;
        }

        if (App.isPrimaryBuild()) {
            showPromoFragments();
        } else {
            showAccountPromptIfNeeded();
        }
    }

    public final void showAccountPromptIfNeeded() {
        // Returns early until the install tracker is initialized and isLoginRequired holds.
        if(!InstallTracker.getInstance(getContext()).isInitialized() || !isLoginRequired()){
            return;
        }
        if (Utilities.isSocialIntegrationDisabled()) {
            finishWithSuccess();
        } else {
            // If the social integration fragment is already current nothing happens, so repeated
            // routing requests do not switch to it again.
            boolean socialAccount = getChildRoute() instanceof SocialIntegrationFragment;
            if (!socialAccount) {
                if (shouldSkipSocialAccountSetup()) {
                    // The host stack is cleared before removeHostItem is called with the social
                    // integration route. This class uses the same pair of calls wherever it
                    // switches route.
                    clearHostStack();
                    removeHostItem(LoginRoutes.socialIntegration());
                } else {
                    finishWithSuccess();
                }
            }
        }
    }

    public final void showPromoFragments() {
        if (!isLoginRequired()) {
            return;
        }
        Fragment promoSuggestionFragment = getChildFragmentManager().findFragmentByTag("com.brirotix.login.PromoSuggestionFragment");
        Fragment promoErrorFragment = getChildFragmentManager().findFragmentByTag("com.brirotix.login.PromoErrorFragment");

        // Both dialogs are found by tag. While either is attached no other step runs, so a
        // repeated request adds no second dialog.
        if ((promoSuggestionFragment == null && promoErrorFragment == null)) {
            if (sessionManager.isPromoCodeRequired()) {
                // Each promo flag is cleared before its dialog is added, so the dialog shows once
                // each time the flag is set.
                sessionManager.setPromoRequired(false);
                LoginCodeDialogFragment promoSuggestionFragment2 = PromoSuggestions.builder().setPromoCode(sessionManager.promoCode).build();
                getChildFragmentManager().beginTransaction().add(promoSuggestionFragment2, "com.brirotix.login.PromoSuggestionFragment").commit();

            } else if (sessionManager.isPromotionFailed()) {
                sessionManager.setPromoFailed(false);
                PromoErrorDialogFragment promoErrorFragment2 = new PromoErrorDialogFragment();
                getChildFragmentManager().beginTransaction().add(promoErrorFragment2, "com.brirotix.login.PromoErrorFragment").commit();
            } else {
                // With social integration disabled, only the auto-upload tip can follow. Otherwise
                // the social integration route can follow, unless either route is already current.
                if (Utilities.isSocialIntegrationDisabled()) {
                    boolean autoUploadTip = getChildRoute() instanceof AutoUploadTipFragment;
                    if (!autoUploadTip) {
                        // Either the newInstance argument or the app-wide setting can skip the
                        // tip. If it is skipped, or the session says not to show it, the activity
                        // finishes with success.
                        boolean skipAutoUploadTip = getBooleanArgument("ARG_SKIP_AUTOUPLOAD_TIP", false) || App.shouldSkipAutoUploadTip();
                        if (skipAutoUploadTip || !sessionManager.shouldShowAutoUploadTip()) {
                            finishWithSuccess();
                        } else {
                            clearHostStack();
                            removeHostItem(LoginRoutes.autoUploadTip());
                        }
                    }
                } else {
                    boolean socialAccount = getChildRoute() instanceof SocialIntegrationFragment;
                    boolean autoUploadTip = getChildRoute() instanceof AutoUploadTipFragment;
                    if (!socialAccount && !autoUploadTip) {
                        if (shouldSkipSocialAccountSetup()) {
                            clearHostStack();
                            removeHostItem(LoginRoutes.socialIntegration());
                        } else {
                            finishWithSuccess();
                        }
                    }
                }
            }
        }
    }

    public final void finishWithSuccess() {
        // The result is set before finish so the caller receives RESULT_OK.
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return layoutInflater.inflate(R.layout.login_navigation, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view2, Bundle savedInstanceState) {
        super.onViewCreated(view2, savedInstanceState);

        if (App.buildFlags.isFeatureOne() || App.buildFlags.isFeatureThree() || App.buildFlags.isFeatureTwo()) {
            // The debug menu layout is inflated into the root view itself, so the root must be a
            // ViewGroup.
            View.inflate(view2.getContext(), R.layout.login_debug_menu, (ViewGroup) view2);
            this.debugMenu = view2.findViewById(R.id.login_debug_menu);
            getActivity().getMenuInflater().inflate(R.menu.login_debug, this.debugMenu.getMenu());
            // Both server address items need feature two, the proxy item needs feature three, and
            // debug options need feature one.
            this.debugMenu.getMenu().findItem(R.id.menu_item_server_address).setVisible(App.buildFlags.isFeatureTwo());
            this.debugMenu.getMenu().findItem(R.id.menu_item_server_analytics_address).setVisible(App.buildFlags.isFeatureTwo());
            this.debugMenu.getMenu().findItem(R.id.menu_item_proxy_address).setVisible(App.buildFlags.isFeatureThree());
            this.debugMenu.getMenu().findItem(R.id.menu_item_debug_options).setVisible(App.buildFlags.isFeatureOne());
            this.debugMenu.getMenu().findItem(R.id.menu_item_debug_options).setVisible(App.buildFlags.isFeatureOne());
            this.debugMenu.setOnMenuItemClickListener(menuItem -> onDebugMenuItemClick(menuItem));
        }
    }

    @Override
    public boolean handleBackPressed() {
        // While a transition runs, back presses are consumed so they cannot interrupt it.
        return isTransitioning() || super.handleBackPressed();
    }

    @Override
    public boolean canHandleEvent(BackEvent event) {
        // Only events of category 2, or of type 11 or 12, are considered, and the superclass must
        // accept them too.
        return (event.getCategory() == 2 || event.getType() == 11 || event.getType() == 12) && super.canHandleEvent(event);
    }

    private boolean onDebugMenuItemClick(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.menu_item_bug_report:
                // Starts the sync service with the support-bundle action instead of opening a
                // screen.
                getContext().startService(new Intent(getContext(), ActionService.class).setAction("ACTION_COLLECT_SUPPORT_BUNDLE"));
                return true;
            case R.id.menu_item_debug_options:
                showDebugOptions();
                return true;
            case R.id.menu_item_proxy_address:
                showProxyAddressDialog();
                return true;
            case R.id.menu_item_server_address:
                showServerAddressDialog();
                return true;
            case R.id.menu_item_server_analytics_address:
                showServerAnalyticsAddressDialog();
                return true;
            case R.id.menu_item_switch_to_gallery_login:
                clearHostStack();
                removeHostItem(LoginRoutes.galleryLogin());
                return true;
            case R.id.menu_item_switch_to_brirotix_login:
                clearHostStack();
                removeHostItem(LoginRoutes.brirotixLogin());
                return true;
            default:
                return true;
        }
    }

    public void showDebugOptions() {
        // Needs isActive. The three dialog methods below instead need the fragment to be resumed,
        // and they re-check their feature flag.
        if (isActive()) {
            ShareController.open(this);
        }
    }

    public void showProxyAddressDialog() {
        if (isResumed() && App.buildFlags.isFeatureThree()) {
            ProxyAddressDialog.show(getChildFragmentManager());
        }
    }

    public void showServerAddressDialog() {
        if (isResumed() && App.buildFlags.isFeatureTwo()) {
            // The boolean picks the server address dialog (false) or the analytics address dialog
            // (true).
            ServerEndpointDialog.showWithAnalytics(getChildFragmentManager(), false);
        }
    }

    public void showServerAnalyticsAddressDialog() {
        if (isResumed() && App.buildFlags.isFeatureTwo()) {
            ServerEndpointDialog.showWithAnalytics(getChildFragmentManager(), true);
        }
    }
}
