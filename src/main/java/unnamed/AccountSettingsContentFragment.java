/*
 * The account settings screen: it inflates the settings layout, binds each row and switch, and
 * shows or hides the rows from a VisibilityRules object that is rebuilt when a login completes. In
 * onStart it attaches the avatar presenter, listens for login broadcasts, turns on result dispatch
 * and subscribes to cloud availability, and onStop undoes these in reverse. On each resume every
 * switch listener copies its stored value into its switch silently and then listens, so only the
 * user's toggles are stored. Activity results go through the dispatcher to the avatar and
 * support-bundle handlers, and the header fades as the panel scrolls.
 */
package unnamed;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.brirotix.R;
import com.brirotix.accountsettings.items.AccountSettingsItem;
import com.brirotix.accountsettings.items.AccountSettingsOpenScreenItem;
import com.brirotix.accountsettings.items.AccountSettingsSwitchItem;
import com.brirotix.accountsettings.items.info.AccountSettingsUserInfoView;
import com.brirotix.accountsettings.items.plan.AccountSettingsPlanInfo;
import com.brirotix.app.App;
import com.brirotix.picker.FilePickerActivity;
import com.brirotix.sync.ActionService;
import com.brirotix.ui.components.ContentFrame;
import com.brirotix.ui.components.Switch;
import com.brirotix.util.text.Text;

/**
 * Also a ConfirmDialog listener: the answers to the tips dialog come back through the
 * onPermissionDialog and onTipsDialogDismissed callbacks below.
 */
public final class AccountSettingsContentFragment extends UploadTipFragment implements ConfirmDialog.Listener {
  /**
   * Made once per fragment and driven by the lifecycle: attached in onStart, stopped in onStop,
   * and its state saved and restored with the instance state.
   */
  private final AvatarEditContract presenter = ServiceFactory.createSecondary();
  private final AccountManager appPreferences = AccountManager.getInstance(ContextHolder.getAppContext());
  private final UserState accountState = UserState.getInstance();
  private final AccountPage featureFlags = AccountPage.getInstance();
  /**
   * Takes this fragment; its listener is set in the constructor, so taking, choosing or removing a
   * photo reaches avatarCallbacks.
   */
  private final AvatarMenuController avatarMenu = new AvatarMenuController(this);
  private final AvatarCallbacks avatarCallbacks = new AvatarCallbacks();
  private final ProfilePictureListener profilePictureListener = new ProfilePictureListener();
  /**
   * Shown in the bar only on phones and only when no login is pending; its click opens account
   * editing.
   */
  private final ActionBarButton actionEditButton = new ActionBarButton(R.layout.action_edit, this::onActionEditClicked);
  /**
   * Activated in onStart and deactivated in onStop; it passes results on to
   * onActivityResultDispatched.
   */
  private final ActivityResultDispatcher activityResultDispatcher = new ActivityResultDispatcher(this::onActivityResultDispatched);
  /**
   * Holds the availability subscription made in onStart and is emptied in onStop, so each start
   * subscribes again.
   */
  private final DisposableBag subscriptions = new DisposableBag();
  /**
   * Kept in a field so that onDestroyView removes the very listener object bindClickListeners
   * added; a fresh method reference would be a different object and would not match.
   */
  private final ViewTreeObserver.OnScrollChangedListener headerScrollListener = this::updateHeaderScroll;
  /**
   * These four are set in onActivityCreated; onStart and onResume, which use them, run after it.
   */
  private QuotaChecker suggestionsManager;
  private NotificationPermission notificationPermission;
  private AccountRepository userRepository;
  private CloudAvailabilityChecker planManager;
  /**
   * Each switch listener both fills its switch in bind and reacts to the user's toggles; all are
   * bound again on every resume.
   */
  private NotificationSwitchListener notificationSwitchListener = new NotificationSwitchListener();
  private SuggestionsSwitchListener suggestionsSwitchListener = new SuggestionsSwitchListener();
  private CameraShortcutSwitchListener cameraShortcutListener = new CameraShortcutSwitchListener();
  private SquareGridSwitchListener squareGridListener = new SquareGridSwitchListener();
  private OnboardingSwitchListener onboardingListener = new OnboardingSwitchListener();
  /**
   * Replaced, never changed in place, when a login completes; refreshSettingsVisibility reads
   * whichever object is current.
   */
  private VisibilityRules visibilityRules = new AccountVisibilityRules();

  private ImageView backgroundImage;
  private ImageView backgroundOverlay;
  private View loginButtonLayout;
  private View loginButtonProgress;
  private View settingsContainer;
  private ScrollView scrollPanel;
  private AccountSettingsUserInfoView userInfoView;
  private AccountSettingsPlanInfo planInfoView;

  private View skipLoginInfoSection;
  private AccountSettingsOpenScreenItem referFriendItem;
  private AccountSettingsSwitchItem accountTipsSwitch;
  private AccountSettingsSwitchItem squareGridSwitch;
  private AccountSettingsSwitchItem onboardingSwitch;
  private AccountSettingsSwitchItem suggestionsSwitch;
  private AccountSettingsSwitchItem cameraShortcutSwitch;

  private AccountSettingsOpenScreenItem uploadSettingsItem;
  private AccountSettingsOpenScreenItem wallpaperSettingsItem;
  private AccountSettingsOpenScreenItem securitySettingsItem;
  private AccountSettingsOpenScreenItem backupSettingsItem;

  private AccountSettingsOpenScreenItem contactUsItem;

  private AccountSettingsOpenScreenItem privacyContactItem;
  private AccountSettingsOpenScreenItem helpItem;
  private AccountSettingsOpenScreenItem bugReportItem;
  private AccountSettingsOpenScreenItem notificationSettingsItem;

  private AccountSettingsItem logoutItem;

  private View firstSeparator;
  private View secondSeparator;
  private View thirdSeparator;

  private View policySection;
  private View termsItem;
  private View privacyPolicyItem;

  private View poweredSection;
  private TextView appVersionText;
  private View licenseInfoSection;
  private TextView licenseKeyText;

  /*
   * Additional state
   */
  private int userInfoHeight;
  /**
   * Both heights are read from resources in refreshSettingsVisibility and are zero until then;
   * updateHeaderScroll uses one of them as the distance the header fades over.
   */
  private int skipLoginInfoHeight;
  /**
   * Built in refreshSettingsVisibility and handed to the router each time the screen is shown.
   */
  private CharSequence sideBarTitle;

  /*
   * Operators
   */

  /* Registered in onStart, unregistered in onStop */
  private final AppBroadcaster.Listener loginCallbacks = new BaseListener() {

    @Override
    public boolean isFragmentActive() {
      return AccountSettingsContentFragment.this.isActive();
    }

    @Override
    public FragmentManager getFragmentManager() {
      return AccountSettingsContentFragment.this.getChildFragmentManager();
    }

    @Override
    public void showProgress() {
      // Shows the spinner without checking any state; refreshProgress and onLoginComplete then set
      // it from the login-pending and busy flags.
      loginButtonProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void refreshProgress() {
      updateLoginProgressVisibility();
    }

    @Override
    public void onLoginComplete() {
      updateLoginProgressVisibility();

      // Rebuilt before the refresh so the rows follow the login state as it is now.
      visibilityRules = new AccountVisibilityRules();
      refreshSettingsVisibility();
    }
  };

  public AccountSettingsContentFragment() {
    // Set once per fragment instance rather than per view, since the menu and its callbacks live
    // as long as the fragment.
    avatarMenu.setListener(avatarCallbacks);
  }

  /*
    * Buttons
    */

  private void onReferFriendClicked(View view) {
    navigateToReferFriend();
  }

  private void onPlanInfoClicked(View view) {
    navigateToPlan();
  }

  private void onNotificationSettingsClicked(View view) {
    openNotificationSettings();
  }

  private void onUploadSettingsClicked(View view) {
    navigateToUploadSettings();
  }

  private void onWallpaperSettingsClicked(View view) {
    openWallpaperSettings();
  }

  private void onSecuritySettingsClicked(View view) {
    navigateToSecuritySettings();
  }

  private void onBackupSettingsClicked(View view) {
    navigateToBackupSettings();
  }

  private void onContactUsClicked(View view) {
    openContactUs();
  }

  private void onPrivacyContactClicked(View view) {
    navigateToPrivacyAndContacts();
  }

  private void onHelpClicked(View view) {
    openHelp();
  }

  private void onBugReportClicked(View view) {
    sendBugReport();
  }

  private void onLicenseClicked(View view) {
    // Opens the flavour's license page; the row only shows when isLicenseInfoEnabled is true.
    openUrl(featureFlags.getLicenseUrl());
  }

  private void onPrivacyPolicyClicked(View view) {
    // The policy rows only show when the flavour turns on the policy section.
    openUrl(featureFlags.getPrivacyPolicyUrl());
  }

  private void onTermsClicked(View view) {
    openUrl(featureFlags.getTermsUrl());
  }

  private void onPoweredClicked(View view) {
    // The powered-by row only shows when isPoweredByEnabled is true.
    openUrl(featureFlags.getPoweredByUrl());
  }

  private void onEditAvatarClicked(View view) {
    requestAvatarChange();
  }

  private void onLogoutClicked(View view) {
    showLogoutDialog();
  }

  private void onLoginClicked(View view) {
    showLoginDialog();
  }

  private void onActionEditClicked(View view) {
    navigateToEditAccount();
  }

  /*
   * Intent navigation
   */

  private void navigateToPrivacyAndContacts() {
    // Only while the fragment is active, so a click that lands after the screen has left starts no
    // navigation.
    if (isActive()) {
      removeHostItem(MenuFactory.MediaNavigationRequest.privacyAndContacts());
    }
  }

  private void navigateToUploadSettings() {
    if (isActive()) {
      removeHostItem(MenuFactory.MediaNavigationRequest.uploadSettings());
    }
  }

  private void navigateToSecuritySettings() {
    removeHostItem(MenuFactory.MediaNavigationRequest.security());
  }

  private void navigateToBackupSettings() {
    if (isActive()) {
      removeHostItem(MenuFactory.MediaNavigationRequest.backup());
    }
  }

  private void navigateToEditAccount() {
    if (isActive()) {
      removeHostItem(MenuFactory.MediaNavigationRequest.editAccount());
    }
  }

  private void navigateToReferFriend() {
    if (isActive()) {
      removeHostItem(MenuFactory.MediaNavigationRequest.referFriend());
    }
  }

  private void navigateToPlan() {
    if (isActive()) {
      removeHostItem(MenuFactory.MediaNavigationRequest.plan());
    }
  }

  /*
    * Dialogs
    */

  private void showLogoutDialog() {
    // Shown in the child fragment manager, the same one isLogoutDialogShown searches while a
    // switch is toggled.
    LogoutDialogs.show(getChildFragmentManager());
  }

  private void showLoginDialog() {
    LoginLauncher.start(getActivity());
  }


  /*
    * Callbacks
    */

  @Override
  public void onActivityResult(int request, int result, Intent intent) {
    // Every result goes to the dispatcher first; the two shortcut request codes are also handled
    // here after it.
    activityResultDispatcher.dispatchResult(request, result, intent);

    // The shortcut permission flow answers under either code; the checker's answer becomes the
    // shortcut's state and is set on the switch silently, so its listener does not run again.
    if (request == 10027 || request == 10028) {
      boolean result2 = ShortcutSupportChecker.handleResult(getContext(), getFragmentManager(), request);
      CameraShortcutManager.getSharedInstance().applyEnabled(result2);

      cameraShortcutSwitch.getSwitchView().setCheckedSilently(result2);
    }
  }

  public void onActivityResultDispatched(int request, int result, Intent intent) {
    // Request 1 is the capture and 2 the crop that ProfilePictureListener starts; 10009 is handled
    // as the support bundle result, and every other code goes to the superclass.
    switch (request) {
      case 1:
        handleCameraResult(result, intent);
        break;
      case 2:
        handleImagePickResult(result, intent);
        break;
      case 10009:
        handleSupportBundleResult(result, intent);
        break;
      default:
        super.onActivityResult(request, result, intent);
        break;
    }
  }

  @Override
  public void onRouteResult(String intent, Bundle bundle) {
    super.onRouteResult(intent, bundle);

    // The three update actions share one refresh and fall through into default, which only breaks.
    switch (intent) {
      case "ACTION_USERPIC_UPDATED":
      case "ACTION_ACCOUNT_UPDATED":
      case "ACTION_STORAGE_INFO_UPDATED":
        //Don't bother updating account details if screen is not visible.
        if (isResumed()) {
          refreshUserInfo();
        }
      default:
        break;
    }
  }

  @Override
  public void onPermissionDialogNegative(ConfirmDialog dialog, String tag) {
    notificationPermission.enable();
    notificationSwitchListener.suppressed = false;
  }

  @Override
  public void onPermissionDialogPositive(ConfirmDialog dialog, String tag) {
    if (notificationSwitchListener.suppressed) {
      notificationPermission.enableSilently();
      notificationSwitchListener.suppressed = false;
    } else {
      notificationPermission.enable();
    }
  }

  @Override
  public void onTipsDialogDismissed(ConfirmDialog dialog, String tag) {
    // Unticks the switch without running its listener, so the permission is left as it was.
    accountTipsSwitch.getSwitchView().setCheckedSilently(false);
  }


  /*
   * Lifecycle
   */

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // These need the activity, so they are made here and not in field initialisers.
    suggestionsManager = new QuotaChecker(getActivity());
    notificationPermission = new NotificationPermission(getActivity());
    userRepository = ApiProvider.getUserService().getAccountRepository();
    planManager = getAppComponent().getCloudAvailabilityChecker();

    // Pairs with onSaveState in onSaveInstanceState.
    if (savedInstanceState != null) {
      presenter.onRestoreState(savedInstanceState);
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    presenter.onSaveState(outState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.account_settings_master, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // Views are bound before the click listeners that use them.
    bindViews(view);
    bindClickListeners();
  }

  @Override
  public void onDestroyView() {
    // Removes the listener added in bindClickListeners, as the tree observer would otherwise keep
    // calling into a fragment whose views are gone.
    userInfoView.getViewTreeObserver().removeOnScrollChangedListener(headerScrollListener);
    super.onDestroyView();
  }

  @Override
  public void onResume() {
    super.onResume();

    // Each switch is read again on every resume, so changes made elsewhere, as in system settings,
    // show here.
    notificationSwitchListener.bind();
    suggestionsSwitchListener.bind();
    cameraShortcutListener.bind();
    squareGridListener.bind();
    onboardingListener.bind();
    accountState.resetState();

    // Posted so the alpha is computed after the pending layout pass, when the panel has its size
    // and scroll offset.
    scrollPanel.post(() -> updateHeaderScroll());

    // The highlight flag is cleared inside the layout listener, so the tip plays only once.
    if (getTipHelper().isHighlightCameraShortcut()) {
      showTipIfEligible();
    }
  }


  @Override
  public void onStart() {
    super.onStart();

    presenter.onAttachView(profilePictureListener);
    AppBroadcaster.getInstance().addListener(loginCallbacks);
    activityResultDispatcher.activate();

    // Each emission is moved to the main thread by onPlanStateEmitted; the subscription is kept so
    // onStop can end it.
    subscriptions.add(planManager.observeAvailability().subscribe(this::onPlanStateEmitted));
  }

  @Override
  public void onStop() {
    super.onStop();

    // Undone in the reverse of onStart's order.
    subscriptions.clear();
    activityResultDispatcher.deactivate();
    AppBroadcaster.getInstance().removeListener(loginCallbacks);

    presenter.onStop();
    // The screens shown after this one stand below the bar.
    if (getRouter() instanceof View) {
      ((ContentFrame.ContentFrameLayoutParams) ((View) getRouter()).getLayoutParams()).skipInsets = false;
    }
  }

  @Override
  public boolean canPopBack() {
    // This screen never handles back itself.
    return false;
  }

  @Override
  public void onRouteActivated() {
    super.onRouteActivated();

    ((ActionRequest) UiActions.getScreenSession().getRoute(PageTarget.account())).send();
  }

  @Override
  public void notifyListenersShown() {
    super.notifyListenersShown();

    // On phones the bar turns transparent over the header and gets the edit button only when no
    // login is pending; tablets only get the title.
    if (!Utilities.isTablet(getContext())) {
      getRouter().setSideBarTitle(sideBarTitle);
      getRouter().setBackgroundResource(0);
      // The bar, with no background of its own, stands over the header and takes none of its room.
      ((ContentFrame.ContentFrameLayoutParams) ((View) getRouter()).getLayoutParams()).skipInsets = true;

      if (!accountState.getFlags().isLoginPending()) {
        getRouter().setActionButtons(actionEditButton);
      }
    } else {
      getRouter().setSideBarTitle(sideBarTitle);
    }

    // A row is marked activated when the host already holds the screen that row opens.
    planInfoView.setActivated(hostHasFragmentType(AccountUsageFragment.class));
    uploadSettingsItem.setActivated(hostHasFragmentType(UploadSettingsFragment.class));
  }

  /*
   * Presentation
   */

  private void showTipIfEligible() {
    // Waits for the next layout so the shortcut switch has its final position before the panel
    // scrolls to it.
    scrollPanel.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
      @Override
      public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // A layout while inactive leaves the listener in place, so a later layout can still show
        // the tip.
        if (!isActive()) {
          return;
        }

        getTipHelper().setHighlightCameraShortcut(false);
        // Removed at once so later layouts neither scroll nor animate again.
        scrollPanel.removeOnLayoutChangeListener(this);
        // The switch's bottom, in its parent's coordinates, becomes the scroll offset.
        scrollPanel.scrollTo(0, cameraShortcutSwitch.getBottom());

        cameraShortcutSwitch.playHighlightAnimation();
      }
    });
  }

  //Sets header background alpha
  private void setBackgroundAlpha(float alpha) {
    backgroundImage.setAlpha(alpha);
    backgroundOverlay.setAlpha(alpha);
  }

  private void bindViews(View view) {
    backgroundImage = AppViewUtils.findChildView(view, R.id.action_bar_background_image);
    backgroundOverlay = AppViewUtils.findChildView(view, R.id.action_bar_background_overlay);

    loginButtonLayout = AppViewUtils.findChildView(view, R.id.log_in_button_layout);
    loginButtonProgress = AppViewUtils.findChildView(view, R.id.log_in_button_progress);

    //Content holder
    settingsContainer = view.findViewById(R.id.account_settings_container);

    scrollPanel = AppViewUtils.findChildView(view, R.id.account_settings_scrollable_panel);
    userInfoView = AppViewUtils.findChildView(view, R.id.account_settings_user_info);
    planInfoView = AppViewUtils.findChildView(view, R.id.account_plan_info);

    skipLoginInfoSection = AppViewUtils.findChildView(view, R.id.skip_login_info_section);

    referFriendItem = AppViewUtils.findChildView(view, R.id.refer_friend);
    accountTipsSwitch = AppViewUtils.findChildView(view, R.id.account_tips);
    squareGridSwitch = AppViewUtils.findChildView(view, R.id.square_grid);
    onboardingSwitch = AppViewUtils.findChildView(view, R.id.onboarding_switch);

    suggestionsSwitch = AppViewUtils.findChildView(view, R.id.account_suggestions_switch);
    cameraShortcutSwitch = AppViewUtils.findChildView(view, R.id.account_camera_shortcut_switch);
    notificationSettingsItem = AppViewUtils.findChildView(view, R.id.account_notification_settings);
    uploadSettingsItem = AppViewUtils.findChildView(view, R.id.account_upload_settings);
    wallpaperSettingsItem = AppViewUtils.findChildView(view, R.id.account_wallpaper_settings);
    securitySettingsItem = AppViewUtils.findChildView(view, R.id.account_security_settings);
    backupSettingsItem = AppViewUtils.findChildView(view, R.id.account_backup_settings);

    contactUsItem = AppViewUtils.findChildView(view, R.id.account_contact_us);
    privacyContactItem = AppViewUtils.findChildView(view, R.id.account_privacy_and_contact_permissions);
    helpItem = AppViewUtils.findChildView(view, R.id.account_help);
    bugReportItem = AppViewUtils.findChildView(view, R.id.account_bug_report);

    logoutItem = AppViewUtils.findChildView(view, R.id.account_logout);

    firstSeparator = AppViewUtils.findChildView(view, R.id.account_settings_separator_1);
    secondSeparator = AppViewUtils.findChildView(view, R.id.account_settings_separator_2);
    thirdSeparator = AppViewUtils.findChildView(view, R.id.account_settings_separator_3);

    policySection = AppViewUtils.findChildView(view, R.id.account_settings_policy_section);
    termsItem = AppViewUtils.findChildView(view, R.id.account_terms_conditions);
    privacyPolicyItem = AppViewUtils.findChildView(view, R.id.account_privacy_policy);

    poweredSection = AppViewUtils.findChildView(view, R.id.powered_section);
    appVersionText = AppViewUtils.findChildView(view, R.id.account_application_version);
    licenseInfoSection = AppViewUtils.findChildView(view, R.id.account_license_info);
    licenseKeyText = AppViewUtils.findChildView(view, R.id.account_license_key);
  }

  private void bindClickListeners() {
    referFriendItem.setOnClickListener(this::onReferFriendClicked);
    planInfoView.setOnClickListener(this::onPlanInfoClicked);
    loginButtonLayout.setOnClickListener(this::onLoginClicked);
    notificationSettingsItem.setOnClickListener(this::onNotificationSettingsClicked);
    uploadSettingsItem.setOnClickListener(this::onUploadSettingsClicked);
    wallpaperSettingsItem.setOnClickListener(this::onWallpaperSettingsClicked);
    securitySettingsItem.setOnClickListener(this::onSecuritySettingsClicked);
    backupSettingsItem.setOnClickListener(this::onBackupSettingsClicked);
    contactUsItem.setOnClickListener(this::onContactUsClicked);
    privacyContactItem.setOnClickListener(this::onPrivacyContactClicked);
    helpItem.setOnClickListener(this::onHelpClicked);
    bugReportItem.setOnClickListener(this::onBugReportClicked);
    logoutItem.setOnClickListener(this::onLogoutClicked);
    // The tree observer reports scrolls anywhere in the view tree, so panel scrolls reach
    // updateHeaderScroll.
    userInfoView.getViewTreeObserver().addOnScrollChangedListener(headerScrollListener);
    userInfoView.setOnEditAvatarClickListener(this::onEditAvatarClicked);
    termsItem.setOnClickListener(this::onTermsClicked);
    privacyPolicyItem.setOnClickListener(this::onPrivacyPolicyClicked);
    poweredSection.setOnClickListener(this::onPoweredClicked);
    licenseInfoSection.setOnClickListener(this::onLicenseClicked);
  }

  private void handleImagePickResult(int result, Intent intent) {
    if (result == Activity.RESULT_OK) {
      presenter.onDiscard();
    } else {
      presenter.onCaptureCleared();
    }
  }

  private void handleCameraResult(int result, Intent intent) {
    if (result == Activity.RESULT_OK) {
      presenter.onSaveRequested();
    } else {
      presenter.onCaptureCancelled();
    }
  }

  /**
   * An OK result carries the chosen item's type and id in the intent; they are read through
   * MediaIdIntents and handed to the presenter.
   */
  private void handleSupportBundleResult(int result, Intent intent) {
    if (result == Activity.RESULT_OK) {
      MediaIdType type = MediaIdIntents.getIdType(intent);
      long id = MediaIdIntents.getId(intent);

      presenter.setUploadListener(ItemParameters.of(type, id));
    } else {
      presenter.onPause();
    }
  }

  private boolean isLogoutDialogShown() {
    FragmentManager fm = getChildFragmentManager();

    // Pending transactions run first, so a dialog that show() has only queued can already be found
    // by its tag.
    fm.executePendingTransactions();
    return fm.findFragmentByTag("com.brirotix.account.LogoutDialogFragment") != null;
  }

  /**
   * Used on phones: the header takes the free-plan colour with a cropped image and the overlay
   * tint above it.
   */
  private void applyLoggedOutBackground() {
    backgroundImage.setBackgroundResource(R.color.account_plan_free);
    backgroundImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
    backgroundOverlay.setBackgroundResource(R.color.account_settings_user_info_overlay);
  }

  private void refreshSettingsVisibility() {
    // Read on every refresh, so the heights follow the current configuration's resources.
    userInfoHeight = getResources().getDimensionPixelOffset(R.dimen.account_settings_user_info_height);
    skipLoginInfoHeight = getResources().getDimensionPixelOffset(R.dimen.account_settings_skip_login_info_height);

    // Each row gets VISIBLE or GONE from the rule paired with it here; what a row depends on is in
    // the AccountVisibilityRules method it calls.
    suggestionsSwitch.setVisibility(visibilityRules.showLoginPrompt());
    squareGridSwitch.setVisibility(visibilityRules.showStorageRow());
    userInfoView.setVisibility(visibilityRules.showFreeAccountRow());
    skipLoginInfoSection.setVisibility(visibilityRules.showBetaRow());
    cameraShortcutSwitch.setVisibility(visibilityRules.showShortcutRow());
    planInfoView.setVisibility(visibilityRules.showPlanDetails());
    referFriendItem.setVisibility(visibilityRules.showPromoRow());
    uploadSettingsItem.setVisibility(visibilityRules.showTermsRow());
    wallpaperSettingsItem.setVisibility(visibilityRules.showWallpaperRow());
    notificationSettingsItem.setVisibility(visibilityRules.showDefaultRow());
    backupSettingsItem.setVisibility(visibilityRules.showSupportRow());
    logoutItem.setVisibility(visibilityRules.showSignedInRow());
    securitySettingsItem.setVisibility(visibilityRules.showAppRow());
    contactUsItem.setVisibility(visibilityRules.showFreeUpgradeRow());
    privacyContactItem.setVisibility(visibilityRules.showPlanRow());

    policySection.setVisibility(visibilityRules.showPolicyRow());
    poweredSection.setVisibility(visibilityRules.showPoweredRow());

    licenseInfoSection.setVisibility(visibilityRules.showFreeOnlyRow());
    helpItem.setVisibility(visibilityRules.showFreeStorageRow());

    thirdSeparator.setVisibility(visibilityRules.showUpgradeOption());
    // The version text is filled on every refresh, whether or not its section shows.
    appVersionText.setText(getString(R.string.account_settings_version, VersionInfo.getVersionName()));

    // Set before refreshUserInfo runs, because updateLicenseKey only fills the text of a visible
    // key line.
    licenseKeyText.setVisibility(visibilityRules.showAlwaysRow());

    helpItem.setText(featureFlags.getHelpTitle());
    // The shortcut label comes from remote config, with one key for the alternate build and
    // another otherwise.
    cameraShortcutSwitch.setText(Text.ofRemoteConfig(App.isAltBuild() ?
        OnboardingStringKey.SETTINGS_SHORTCUT_OPTION_NAME_BRIROTIX :
        OnboardingStringKey.SETTINGS_SHORTCUT_OPTION_NAME));

    // Phones get a styled title and the free-plan header; tablets get a title built with the
    // empty-title string and no header images.
    if (!Utilities.isTablet(requireContext())) {
      sideBarTitle = AccountSettingsUtils.buildStyledTitle(accountState.getAccountDetails().getFullName());

      applyLoggedOutBackground();
    } else {
      sideBarTitle = AccountSettingsUtils.getAccountSettingsTitle(accountState.getAccountDetails().getFullName(), R.string.account_settings_empty_title);

      backgroundImage.setVisibility(View.GONE);
      backgroundOverlay.setVisibility(View.GONE);
    }

    refreshUserInfo();
  }

  /**
   * Shows the settings rows and the user info again, as a child screen closing may have changed
   * them.
   */
  public void refresh() {
    refreshSettingsVisibility();
  }

  private void refreshUserInfo() {
    // Details and avatar come from the shared UserState each time, so the header shows whatever
    // that state holds now.
    AccountDetails userInfo = accountState.getAccountDetails();
    UserState.AvatarProvider userpic = accountState.getAvatarProvider();

    String userEmail = userInfo.getEmail();
    // Computed before setUserEmail overwrites the view, because it compares the value shown so far
    // with the account. An empty view, as on the first fill, never counts as a change. Example:
    // shown A and account B gives true. A null account email is compared with the phone-number
    // fallback shown in its place.
    boolean emailUpdated = !TextUtils.isEmpty(userInfoView.getUserEmail())
        && !userInfoView.getUserEmail().equals(TextUtils.isEmpty(userEmail) ? getPhoneNumberWithPrefix() : userEmail);

    //Set as background
    Bitmap bitmap = userpic.getBlurredAvatar();

    userInfoView.setUserName(userInfo.getFullName(), userInfo.name(), userpic.hasAvatar());
    //Falls back to the phone number when there is no email
    userInfoView.setUserEmail(TextUtils.isEmpty(userEmail) ? getPhoneNumberWithPrefix() : userEmail);
    // The same blurred avatar is both the backdrop of the user info and the header image.
    userInfoView.setAvatarImage(userpic.getSettingsAvatar(), bitmap);
    userInfoView.setEditAvatarVisible(userpic.hasAvatar() && !Utilities.isTablet(getContext()));

    setBackgroundBitmap(bitmap);
    planInfoView.refresh();
    // The header alpha is computed again once the new content is in place.
    updateHeaderScroll();

    // Each later refresh finds the new address already shown, so the resend and the dialog happen
    // once per change.
    if (emailUpdated && appPreferences.isOfflineSupported()) {
      appPreferences.startResendConfirmation();
      LoginDialog.showDialog(getFragmentManager(),true);
    }

    updateLicenseKey();
  }

  private void updateLicenseKey() {
    // Only a visible key line is filled; an empty stored key shows as "license_key: unlicensed".
    if (licenseKeyText.getVisibility() == View.VISIBLE) {
      String key = PreferenceReader.readString(requireContext(), "license_key");

      if (NullSafeStrings.isEmpty(key)) {
        key = "unlicensed";
      }

      licenseKeyText.setText(String.format("%s: %s", "license_key", key));
    }
  }

  private void setBackgroundBitmap(Bitmap bitmap) {
    backgroundImage.setImageBitmap(bitmap);
  }

  private void openWallpaperSettings() {
    DiscoverActions.openWallpaperSettings();
  }

  private void openContactUs() {
    // AccountWebPages opens the page from the flavour's settings; the row only shows when the
    // flavour gives a contact-us URL.
    if (isActive()) {
      AccountWebPages.openContactUs(getContext(), featureFlags);
    }
  }

  private void openNotificationSettings() {
    if (!isActive()) {
      return;
    }

    Intent intent = new Intent();
    // From Android O the app's own notification page is opened by package extra; older versions
    // open the app details page from a package URI.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
      intent.putExtra(Settings.EXTRA_APP_PACKAGE, getContext().getPackageName());
    } else {
      intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
      intent.setData(Uri.fromParts("package", getContext().getPackageName(), null));
    }

    intent.setFlags(947945472);
    // Started only when some activity resolves the intent, so a device without that settings page
    // does nothing instead of throwing.
    if (intent.resolveActivity(getContext().getPackageManager()) != null) {
      getContext().startActivity(intent);
    }
  }

  private void openHelp() {
    if (isActive()) {
      AccountWebPages.openHelp(getActivity(), featureFlags);
    }
  }

  private void openUrl(String url) {
    // Needs a non-null URL, as Uri.parse throws on null; each caller's row is shown only when its
    // flavour switch is on.
    BrowserUtils.openUriDefault(getActivity(), Uri.parse(url));
  }

  private void sendBugReport() {
    if (isActive()) {
      // ActionService collects the bundle when started with this action; this screen only sends
      // the request.
      getContext().startService(new Intent(getContext(), ActionService.class)
          .setAction("ACTION_COLLECT_SUPPORT_BUNDLE"));
    }
  }

  public String getPhoneNumberWithPrefix() {
    String phoneNumber = accountState.getAccountDetails().getPhone();

    // Adds a plus sign when missing: "123" becomes "+123", "+123" stays, and null stays null.
    return phoneNumber != null && !phoneNumber.startsWith("+") ? "+" + phoneNumber : phoneNumber;
  }

  /* Fades the header while the panel scrolls */
  public void updateHeaderScroll() {
    // Availability 0 is what updateContainerLayout treats as the error state, where the header is
    // kept opaque instead of fading.
    if (planManager.getAvailability() == 0) {
      return;
    }

    // The fade runs over the height of whichever header shows: the skip-login section while a
    // login is pending, otherwise the user info.
    int minScroll = (accountState.getFlags().isLoginPending()) ? skipLoginInfoHeight : userInfoHeight;
    // Both ratios come from the scroll offset against that height; the user info's parts fade by
    // one and the header background by the other.
    float headerAlpha = AccountSettingsUtils.computeFadeRatio(scrollPanel.getScrollY(), minScroll);

    float bgAlpha = AccountSettingsUtils.computeToolbarAlpha(scrollPanel.getScrollY(), minScroll);

    userInfoView.setComponentsAlpha(headerAlpha);
    setBackgroundAlpha(bgAlpha);
  }

  protected void updateLoginProgressVisibility() {
    // The spinner shows only while a login is pending and the account manager is busy, both
    // checked on each call.
    boolean visible = accountState.getFlags().isLoginPending() && AccountManager.getInstance(getActivity()).isBusy();

    loginButtonProgress.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  private void onPlanStateEmitted(Integer state) throws Exception {
    // The subscription may emit off the main thread, so the layout change is posted to it.
    MainThreadScheduler.getInstance().post(() -> onPlanStateChanged(state));
  }

  private void onPlanStateChanged(Integer state) {
    updateContainerLayout(state);
  }

  /* Resize */
  private void updateContainerLayout(int state) {
    // State 0 sets layout flag 2 on the container and any other state clears it, so the same code
    // handles both directions.
    boolean error = state == 0;

    ContentFrame.ContentFrameLayoutParams params = (ContentFrame.ContentFrameLayoutParams) settingsContainer.getLayoutParams();
    if (error) {
      params.layoutFlags |= 2;
    } else {
      params.layoutFlags &= ~2;
    }

    // The container is laid out again and the rows are re-evaluated, since showBetaRow reads the
    // availability too.
    settingsContainer.requestLayout();
    refreshSettingsVisibility();

    // Forced opaque here; while getAvailability also reports 0, updateHeaderScroll returns early
    // and nothing fades it back.
    if (error) {
      setBackgroundAlpha(1f);
    }
  }

  private void requestAvatarChange() {
    // The presenter is told before the menu opens, and the menu is given whether an avatar exists.
    presenter.onPermissionsChecked();
    avatarMenu.show(accountState.getAvatarProvider().hasAvatar());
  }

  private class SuggestionsSwitchListener implements CompoundButton.OnCheckedChangeListener {
    void bind() {
      // On means not restricted; the value is set silently and only then is the listener attached.
      Boolean checked = !suggestionsManager.isRestricted();
      Switch controlView = suggestionsSwitch.getSwitchView();

      controlView.setCheckedSilently(checked);
      controlView.setOnCheckedChangeListener(suggestionsSwitchListener);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      // Tracked before the logout guard, so toggles that are undone are counted too; the other
      // switches do the same.
      Analytics.track();

      Switch controlView = suggestionsSwitch.getSwitchView();

      // While the logout dialog shows, a toggle is undone silently and nothing is stored; each
      // stored switch has this guard.
      if (isLogoutDialogShown()) {
        controlView.setCheckedSilently(!isChecked);
        return;
      }

      if (!isChecked) {
        MiDriveAnalytics.trackOff();
      }

      // Stores the inverse of the switch: on clears the restriction.
      suggestionsManager.setRestricted(!isChecked);
    }
  }

  private class CameraShortcutSwitchListener implements CompoundButton.OnCheckedChangeListener {
    void bind() {
      boolean enabled = CameraShortcutManager.getSharedInstance().isShortcutEnabled();

      Switch controlView = cameraShortcutSwitch.getSwitchView();
      controlView.setCheckedSilently(enabled);
      controlView.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      Analytics.trackToggle(isChecked);

      Context context = getContext();
      // A toggle can land after the fragment lost its context; it is then ignored.
      if (context == null) {
        return;
      }

      // Only a checked switch asks for permission; the result, false when unchecked or refused,
      // becomes both the manager's state and the switch, set silently so this listener is not
      // entered again.
      boolean supported = isChecked && ShortcutSupportChecker.requestPermission(context, getFragmentManager());

      CameraShortcutManager.getSharedInstance().applyEnabled(supported);
      cameraShortcutSwitch.getSwitchView().setCheckedSilently(supported);
    }
  }

  private class SquareGridSwitchListener implements CompoundButton.OnCheckedChangeListener {
    void bind() {
      // Read from the active sync database under setting 26, false when absent; the listener
      // writes the same setting.
      Boolean checked = SettingsStore.getBooleanValueOrDefault(
          ServiceLocator.from(getContext()).getSyncManager().getActiveDatabase(),
          26L, false);

      Switch controlView = squareGridSwitch.getSwitchView();
      controlView.setCheckedSilently(checked);
      controlView.setOnCheckedChangeListener(squareGridListener);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      Analytics.track();

      Switch controlView = squareGridSwitch.getSwitchView();

      if (isLogoutDialogShown()) {
        //Restore
        controlView.setCheckedSilently(!isChecked);
        return;
      }

      SettingsStore.setBooleanValue(
          ServiceLocator.from(getContext()).getSyncManager().getActiveDatabase(),
          26L, isChecked);
    }
  }

  private class OnboardingSwitchListener implements CompoundButton.OnCheckedChangeListener {
    void bind() {
      Switch controlView = onboardingSwitch.getSwitchView();

      // Mirrors the install tracker's tracking flag, which the listener writes back.
      controlView.setCheckedSilently(InstallTracker.getInstance(getContext()).isTrackingEnabled());
      controlView.setOnCheckedChangeListener(onboardingListener);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      Analytics.track();

      Switch controlView = onboardingSwitch.getSwitchView();

      if (isLogoutDialogShown()) {
        controlView.setCheckedSilently(!isChecked);
        return;
      }

      InstallTracker tracker = InstallTracker.getInstance(getContext());
      tracker.setTrackingEnabled(isChecked);
    }
  }

  private class NotificationSwitchListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * Starts true and is cleared by either answer to the tips dialog; see
     * onPermissionDialogPositive.
     */
    private boolean suppressed = true;

    void bind() {
      boolean enabled = notificationPermission.isEnabled(getActivity());
      Boolean positive = getTipHelper().isEnabled();

      Switch controlView = accountTipsSwitch.getSwitchView();
      controlView.setOnCheckedChangeListener(notificationSwitchListener);
      controlView.setCheckedSilently(!enabled && positive);
      controlView.setOnCheckedChangeListener(notificationSwitchListener);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      Analytics.track();

      Switch controlView = accountTipsSwitch.getSwitchView();

      if (isLogoutDialogShown()) {
        controlView.setCheckedSilently(!isChecked);
        return;
      }

      // Reads the switch rather than isChecked; both agree after a user toggle. Unticking
      // disables, and ticking enables at once when the permission is on, or asks through the tips
      // dialog when it is off.
      if (!controlView.isChecked()) {
        notificationPermission.disable();
      } else {
        if (!notificationPermission.isEnabled(getActivity())) {
          // Shown in the child fragment manager under its tag; this fragment handles the answer as
          // its ConfirmDialog listener.
          ConfirmDialog.newInstance(R.string.account_settings_tips_dialog_title,
              R.string.account_settings_tips_dialog_message, R.string.account_settings_tips_dialog_positive,
              R.string.account_settings_tips_dialog_negative).show(getChildFragmentManager(), "TIP_DIALOG_TAG");
        } else {
          notificationPermission.enable();
        }
      }
    }
  }

  private class AvatarCallbacks implements AvatarMenuController.AvatarActionListener {
    @Override
    public void onTakePhoto() {
      presenter.onCaptureRequested();
    }

    @Override
    public void onChoosePhoto() {
      profilePictureListener.openGalleryPicker();
    }

    @Override
    public void remove() {
      // Removal resets the stored avatar and refreshes the header at once, without going through
      // the presenter.
      appPreferences.resetAvatar();
      refreshUserInfo();
    }
  }

  private class AccountVisibilityRules implements VisibilityRules {
    /**
     * Read once when the rules are built; onLoginComplete builds new rules to pick up a change.
     */
    private boolean active = UserState.getInstance().getFlags().isLoginPending();

    private boolean isNotLoggedIn() {
      return !isLoggedIn();
    }

    private boolean isLoggedIn() {
      return Utilities.isTablet(getContext());
    }

    /**
     * Drives the privacy-and-contacts row and, with the promo and contact-us checks, the third
     * separator.
     */
    private boolean isEligibleForTrial() {
      return !App.isAltBuild() && ServiceLocator.isOnboarded(getContext()) && ContactsFeature.isEnabled();
    }

    /**
     * Drives the refer-a-friend row and is one of the conditions of the third separator.
     */
    private boolean isEligibleForPromo() {
      return ServiceLocator.isOnboarded(getContext()) && isNotLoggedIn() && !App.isAltBuild();
    }

    @Override
    public int showLoginPrompt() {
      return toVisibility(!active && isNotLoggedIn());
    }

    @Override
    public int showUpgradeOption() {
      // The third separator shows when any of the promo, trial or contact-us conditions holds.
      return toVisibility(isEligibleForPromo() || isEligibleForTrial() || featureFlags.isContactUsEnabled());
    }

    @Override
    public int showFreeAccountRow() {
      return toVisibility(!active);
    }

    @Override
    public int showPlanDetails() {
      return toVisibility(!active);
    }

    @Override
    public int showFreeUpgradeRow() {
      return toVisibility(featureFlags.isContactUsEnabled());
    }

    @Override
    public int showFreeStorageRow() {
      return toVisibility(featureFlags.isHelpEnabled());
    }

    @Override
    public int showStorageRow() {
      return toVisibility(isNotLoggedIn());
    }

    @Override
    public int showBetaRow() {
      return toVisibility(active && planManager.getAvailability() == 1);
    }

    @Override
    public int showSupportRow() {
      return toVisibility(false);
    }

    @Override
    public int showPromoRow() {
      return toVisibility(isEligibleForPromo());
    }

    @Override
    public int showPlanRow() {
      return toVisibility(isEligibleForTrial());
    }

    @Override
    public int showSignedInRow() {
      return toVisibility(!active);
    }

    @Override
    public int showDefaultRow() {
      return toVisibility(true);
    }

    @Override
    public int showAlwaysRow() {
      // Reads the license manager, not the flavour; updateLicenseKey fills the text only when this
      // makes the line visible.
      return LicenseManager.getInstance().isLicensed() ? View.VISIBLE : View.GONE;
    }

    @Override
    public int showAppRow() {
      // Security settings also stay hidden while the account is flagged as logged out.
      boolean suspended = UserState.getInstance().getFlags().isLoggedOut();

      return toVisibility(ServiceLocator.isOnboarded(getContext()) && isNotLoggedIn() && !suspended);
    }

    @Override
    public int showFreeOnlyRow() {
      return toVisibility(featureFlags.isLicenseInfoEnabled());
    }

    @Override
    public int showWallpaperRow() {
      WallpaperManager wallpapers = WallpaperManager.getInstance(getContext());
      // Both checks must pass: the device supports wallpapers and device policy lets this user set
      // one.
      return wallpapers.isWallpaperSupported() && wallpapers.isSetWallpaperAllowed() ? View.VISIBLE : View.GONE;
    }

    @Override
    public int showShortcutRow() {
      return View.VISIBLE;
    }

    @Override
    public int showPoweredRow() {
      return toVisibility(featureFlags.isPoweredByEnabled());
    }

    @Override
    public int showPolicyRow() {
      return toVisibility(featureFlags.isPolicySectionEnabled());
    }

    @Override
    public int showTermsRow() {
      return toVisibility(!active);
    }

    /**
     * Maps a condition to VISIBLE or GONE, so hidden rows leave no gap.
     */
    private int toVisibility(boolean result) {
      return result ? View.VISIBLE : View.GONE;
    }
  }

  private class ProfilePictureListener implements AvatarPickerCallbacks {

    @Override
    public void setAvatarProgress(float progress) {
      // Progress and the upload dialog live in the child fragment manager.
      PhotoUploadHelper.setUploadProgress(getChildFragmentManager(), progress);
    }

    @Override
    public void showAvatarOptions() {
      PhotoUploadHelper.showUploadDialog(getChildFragmentManager(), view -> onAvatarOptionSelected(view));
    }

    @Override
    public void cropAvatar(Uri input, Uri output) {
      // The crop runs under request 2; its callback passes the input URI on to the presenter.
      PhotoUploadHelper.startCrop(getActivity(),
          2,
          input,
          output,
          (uri) -> onAvatarCropped(input, uri));
    }

    @Override
    public void restoreAvatar() {
      PhotoUploadHelper.cancelUploadTasks();
    }

    @Override
    public void resetAvatar() {
      PhotoUploadHelper.resumeUploadTasks();
    }

    @Override
    public void cancelAvatarEdit() {
      PhotoUploadHelper.pauseUploadTasks();
    }

    @Override
    public void openGalleryPicker() {
      FilePickerActivity.startSingleItemPicker(AccountSettingsContentFragment.this);
    }

    @Override
    public void previewAvatar(Uri input) {
      // The capture runs under request 1; when it closes, the presenter is told the capture was
      // cancelled.
      PhotoUploadHelper.startCapture(getActivity(), input, 1, result -> onCaptureClosed(result));
    }

    @Override
    public void showAvatarDialog() {
      PhotoUploadHelper.closeUploadDialog(getChildFragmentManager());
    }

    @Override
    public void setAvatarEnabled(boolean enabled) {
      avatarMenu.setEnabled(enabled);
    }

    private void onAvatarOptionSelected(View view) {
      presenter.onPauseUpload();
    }

    private void onAvatarCropped(Uri input, Uri output) {
      presenter.onUriReceived(input);
    }

    private void onCaptureClosed(Void result) {
      presenter.onCaptureCancelled();
    }
  }

  /**
   * Each method returns a View visibility constant for one row or section, and
   * refreshSettingsVisibility applies them all.
   */
  public interface VisibilityRules {
    int showLoginPrompt();

    int showUpgradeOption();

    int showFreeAccountRow();

    int showFreeUpgradeRow();

    int showSignedInRow();

    int showFreeStorageRow();

    int showPlanDetails();

    int showSupportRow();

    int showBetaRow();

    int showPlanRow();

    int showPromoRow();

    int showFreeOnlyRow();

    int showStorageRow();

    int showDefaultRow();

    int showShortcutRow();

    int showAppRow();

    int showTermsRow();

    int showWallpaperRow();

    int showAlwaysRow();

    int showPoweredRow();

    int showPolicyRow();
  }
}
