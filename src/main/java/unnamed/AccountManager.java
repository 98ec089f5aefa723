/*
 * Holds app-wide account state as a lazily created singleton and drives the login, sign-up, single
 * sign-on, promo code, password reset and email confirmation flows. Each flow starts an ApiTask
 * kept in its own field, with this object as listener, and a non-null field means that flow is
 * running. onTaskFinished routes each finished task to a handler that records success or an error,
 * clears the field and posts a broadcast. Errors wait in fields until a take method hands each one
 * out once. After a login, finishLogin compares the stored last user id with the session's current
 * id and wipes per-account data when they differ.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.text.TextUtils;

import org.greenrobot.eventbus.EventBus;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.brirotix.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public final class AccountManager implements
    ApiTask.Listener {

  /**
   * Assigned once, under the class lock in getInstance; volatile so a thread reading it without
   * the lock sees a fully built object.
   */
  public static volatile AccountManager instance;
  /**
   * Cleared in clearAllSessionData when a different user logs in.
   */
  public final SessionStore sessionStore = new SessionStoreImpl();
  public AccountPreferences prefs;
  public LastUserStore accountPrefs;
  public AccountStorage accountStorage;
  /**
   * Set when a 201 login had no referrer promo code, or through setPromoRequired; reset at the
   * start of every login and sign-up.
   */
  public boolean promoCodeRequired;
  /**
   * Set when promo verification fails during sign-up or in a PromoCodeTask; cleared by a later
   * promo success or a new login or sign-up.
   */
  public boolean promotionFailed;
  public boolean promoCodeVerified;
  public String promoCode;
  /**
   * Recomputed by updateUserChanged after a successful login or sign-up.
   */
  public boolean userChanged;
  public Context context;
  public LoginTask loginTask;
  public SignUpTask signUpTask;
  /**
   * Square-cropped avatar; getAvatar fills it with the default drawable when it is null.
   */
  public Bitmap avatar;
  public boolean hasCustomAvatar = false;
  /**
   * Keyed by dimension resource id, not by pixel size; cleared whenever the avatar bitmap is
   * replaced.
   */
  public Map<Integer, Bitmap> scaledAvatars = new HashMap<Integer, Bitmap>();
  public UserRecoverableAuthException recoveryException;
  /**
   * Last login failure, written in onLoginFinished and cleared by resetLoginFlags, takeError or
   * takeWrappedError.
   */
  public Exception error;
  public PromoCodeTask promoTask;
  public FileLoadTask passwordResetTask;
  public QueryTask confirmTask;
  public ResendConfirmationTask resendTask;
  public SsoAccountTask ssoLoginTask;
  /**
   * AccountInfo from a successful SSO task; dropped when setSsoType changes the type.
   */
  public AccountInfo pendingAccount;
  /**
   * -1 until setSsoType picks a type.
   */
  public int ssoType = -1;
  public LocalizedIOException signUpError;
  public LocalizedIOException passwordResetError;
  public LocalizedIOException confirmError;
  public LocalizedIOException resendError;
  public LocalizedIOException resendAuthError;
  public LocalizedIOException promoError;
  /**
   * elapsedRealtime of the last periodic refresh; finishLogin resets it to zero so the next
   * requestPeriodicRefresh passes the 15 second check.
   */
  public long lastRefreshTime = 0;

  /**
   * getInstance passes the application context, so the singleton never holds an Activity.
   */
  public AccountManager(Context context) {
    this.context = context;
    prefs = new AccountPreferences(context);

    accountStorage = new AccountStorage(context);
    accountPrefs = new LastUserStore(context);
    hasCustomAvatar = false;
  }

  /**
   * Double-checked locking: the unlocked check skips the lock once the instance exists, and the
   * second check stops two threads that both saw null from building two instances. Only the first
   * caller's context is used.
   */
  public static AccountManager getInstance(Context context) {
    if (instance == null) {
      synchronized (AccountManager.class) {
        if (instance == null) {
          instance = new AccountManager(context.getApplicationContext());
        }
      }
    }
    return instance;
  }

  /**
   * The storage getters read figures cached in AccountPreferences; clearStoredSettings sets each
   * one to Long.MIN_VALUE, so that value means unset.
   */
  public long getMaxStorageSpace() {
    return prefs.getMaxStorageSpace();
  }

  public long getUsedStorageSpace() {
    return prefs.getUsedStorageSpace();
  }

  public long getPhotosCount() {
    return prefs.getPhotosCount();
  }

  public long getPhotosUsedStorageSpace() {
    return prefs.getPhotosUsedStorageSpace();
  }

  public long getVideosCount() {
    return prefs.getVideosCount();
  }

  public long getVideosUsedStorageSpace() {
    return prefs.getVideosUsedStorageSpace();
  }

  public long getMusicUsedStorageSpace() {
    return prefs.getMusicUsedStorageSpace();
  }

  public long getMusicCount() {
    return prefs.getMusicCount();
  }

  public long getDocumentsCount() {
    return prefs.getDocumentsCount();
  }

  public long getDocumentsUsedStorageSpace() {
    return prefs.getDocumentsUsedStorageSpace();
  }

  /**
   * Returns the plan name stored in AccountPreferences, which clearStoredSettings resets to null.
   */
  public String getSessionToken() {
    return prefs.getPlanName();
  }

  /**
   * Long.MIN_VALUE when no user is stored; storeUserId(null) writes that value.
   */
  public long getStoredUserId() {
    return accountPrefs.getLastUserId();
  }

  public String getStoredEmail() {
    return accountPrefs.getLastUserEmail();
  }

  /**
   * Reads the value written by storeName, which is kept under the phone number key.
   */
  public String getStoredName() {
    return accountPrefs.getLastUserPhoneNumber();
  }

  /**
   * True when no user id is stored; otherwise true only when both email and phone differ from the
   * stored ones. Example: stored email A and phone 1, called with email A and phone 2, gives false
   * because the email still matches.
   */
  public boolean isAccountChanged(String email, String phoneNumber) {
    if (getStoredUserId() == Long.MIN_VALUE) {
      return true;
    }

    boolean changedEmail = !NullSafe.equalsSafe(email, getStoredEmail());
    boolean changedPhone = !NullSafe.equalsSafe(phoneNumber, getStoredName());
    return changedEmail && changedPhone;
  }

  public boolean isAutoLoginEnabled() {
    return prefs.isAutoLogin();
  }

  public boolean isUserChanged() {
    return userChanged;
  }

  /**
   * A running login or sign-up task makes this false even while the session is online, which is
   * why most guards below test isLoggedIn() || isBusy() together.
   */
  public boolean isLoggedIn() {
    return !isBusy() && ((SessionApi) ApiProvider.getApi()).isOnline();
  }

  /**
   * The skipped-login flag is set by logout and switchAccount and cleared by a successful login or
   * sign-up or by clearLoginPending.
   */
  public boolean isLoggedInOrPending() {
    return isLoggedIn() || prefs.isSkippedLogin();
  }

  public boolean isLoginPending() {
    return prefs.isSkippedLogin();
  }

  /**
   * The auto upload tip offers uploads, so it is shown only to a logged-in account that may upload.
   */
  public boolean shouldShowAutoUploadTip() {
    TokenBundle account = getCurrentAccount();
    return account != null && !account.isAccountReadOnly();
  }

  public boolean isAccountActive() {
    TokenBundle account = getCurrentAccount();
    return account != null && account.isActive();
  }

  public boolean isOfflineSupported() {
    return ApiProvider.getInstance().isSessionValid();
  }

  public boolean isSsoInProgress() {
    return ssoLoginTask != null;
  }

  public boolean isPromoInProgress() {
    return promoTask != null;
  }

  public boolean isPasswordResetInProgress() {
    return passwordResetTask != null;
  }

  public boolean isPromoCodeRequired() {
    return promoCodeRequired;
  }

  public boolean isPromotionFailed() {
    return promotionFailed;
  }

  /**
   * Nulling the field makes isSsoInProgress false at once, and a late callback from the cancelled
   * task no longer matches it in onTaskFinished.
   */
  public void cancelSso() {
    if (ssoLoginTask != null) {
      ssoLoginTask.cancel();
      ssoLoginTask = null;
    }
  }

  public boolean isFullyVerified() {
    TokenBundle account = getCurrentAccount();
    return account != null && !account.isAccountUnconfirmed();
  }

  public String getAccountKey() {
    TokenBundle account = getCurrentAccount();
    return account != null ? account.getAccountKey() : null;
  }

  public String getFullName() {
    TokenBundle account = getCurrentAccount();
    String name = account != null ? account.getFullName() : null;
    // Empty names become null, so callers only need a null check.
    return !TextUtils.isEmpty(name) ? name : null;
  }

  public String getDisplayName() {
    TokenBundle account = getCurrentAccount();
    String phone = account != null ? account.getDisplayName() : null;
    // Same rule as getFullName: an empty display name is returned as null.
    if (TextUtils.isEmpty(phone)) {
      return null;
    }
    return phone;
  }

  public String getEmail() {
    TokenBundle account = getCurrentAccount();
    return account != null ? account.getEmail() : null;
  }

  public String getAvatarUrl() {
    TokenBundle account = getCurrentAccount();
    return account != null ? account.getAvatarUrl() : null;
  }

  public String getAccountRegion() {
    TokenBundle account = getCurrentAccount();
    return account != null ? account.getRegion() : null;
  }

  public LoginType getLoginType() {
    // Copied to a local so the null check and the call use the same task.
    LoginTask loginTask = this.loginTask;
    return loginTask != null ? loginTask.getLoginType() : null;
  }

  /**
   * Only login and sign-up count as busy; SSO, promo, reset and confirmation tasks do not.
   */
  public boolean isBusy() {
    return loginTask != null
        || signUpTask != null;
  }

  public boolean hasUserId() {
    return getStoredUserId() != Long.MIN_VALUE;
  }

  public boolean hasStoredAccountId() {
    return accountStorage.getAccountId() != Long.MIN_VALUE;
  }

  /**
   * The id comes from the session API's getTimestamp; updateUserChanged and finishLogin compare it
   * with the stored id.
   */
  public long getCurrentUserId() {
    return ((SessionApi) ApiProvider.getApi()).getTimestamp();
  }

  public boolean hasNoAccountData() {
    // Returns true with no cached account, or when no category count is above zero.
    TokenBundle account = getCurrentAccount();
    // The item counts come from the storage usage answer; unset counts are Long.MIN_VALUE.
    return account == null || getPhotosCount() <= 0 && getVideosCount() <= 0
        && getMusicCount() <= 0 && getDocumentsCount() <= 0;
  }

  public final TokenBundle getCurrentAccount() {
    return ((SessionApi) ApiProvider.getApi()).getCache();
  }

  /**
   * A null id is stored as Long.MIN_VALUE, the value hasUserId treats as no user.
   */
  public final void storeUserId(Long userId) {
    if (userId != null) {
      accountPrefs.setLastUserId(userId);
    } else {
      accountPrefs.setLastUserId(Long.MIN_VALUE);
    }
  }

  /**
   * Marks onboarding done by turning on auto login, which isAutoLoginEnabled then reports.
   */
  public void setOnboardingDone() {
    prefs.setAutoLogin(true);
  }

  public final void storeName(String name) {
    accountPrefs.setLastUserPhoneNumber(name);
  }

  public final void storeEmail(String email) {
    accountPrefs.setLastUserEmail(email);
  }

  /**
   * Changing the type cancels a running SSO task and drops its pending account, since both came
   * from the old type; setting the same type keeps them.
   */
  public void setSsoType(int ssoType) {
    if (this.ssoType != ssoType) {
      this.ssoType = ssoType;
      if (ssoLoginTask != null) {
        ssoLoginTask.cancel();
        ssoLoginTask = null;
      }
      pendingAccount = null;
    }
  }

  public void startSsoLogin(String token, int ssoType) {
    // -1 is the same no-type value the ssoType field starts with.
    if (ssoType == -1) {
      return;
    }
    // Starts only when neither logged in nor running a login or sign-up.
    if (!isLoggedIn() && !isBusy()) {
      AppLog.info("AccountManager", "account info requested for sso type: " + ssoType);
      ssoLoginTask = new SsoAccountTask(context, this,
          token);
      // Posted before start, while ssoLoginTask is already set, so listeners see isSsoInProgress()
      // as true.
      AppBroadcaster.getInstance().post("ACTION_LOGIN_STATE_CHANGED");
      ssoLoginTask.start();
    }
  }

  public void startResendConfirmation() {
    // One resend at a time; a call while resendTask is set is dropped.
    if (resendTask != null) {
      return;
    }
    resendTask = new ResendConfirmationTask(context, this);
    resendTask.start();
  }

  public void startEmailConfirmation(String email) {
    if (confirmTask != null) {
      return;
    }
    confirmTask = new QueryTask(context, this, email);
    confirmTask.start();
  }

  public void startPasswordReset(String email) {
    if (passwordResetTask != null) {
      return;
    }
    // The password reset event is sent before the task starts, and the broadcast follows once
    // passwordResetTask is set.
    ActionRequest action = (ActionRequest) AuthEvents.passwordResetRequested().withEmail(email);
    action.send();
    passwordResetTask = new FileLoadTask(context, this, email);
    passwordResetTask.start();
    AppBroadcaster.getInstance().post("ACTION_LOGIN_STATE_CHANGED");
  }

  /**
   * Each take method returns its pending error once and clears it, so the same error is never
   * handed out twice.
   */
  public LocalizedIOException takeConfirmError() {
    LocalizedIOException confirmError = this.confirmError;
    this.confirmError = null;
    return confirmError;
  }

  public LocalizedIOException takeSignUpError() {
    LocalizedIOException e = signUpError;
    signUpError = null;
    return e;
  }

  public LocalizedIOException takeResendError() {
    LocalizedIOException e = resendError;
    resendError = null;
    return e;
  }

  public LocalizedIOException takePasswordResetError() {
    LocalizedIOException e = passwordResetError;
    passwordResetError = null;
    return e;
  }

  public UserRecoverableAuthException takeRecoveryException() {
    UserRecoverableAuthException e = recoveryException;
    recoveryException = null;
    return e;
  }

  public Exception takeError() {
    Exception e = error;
    error = null;
    return e;
  }

  /**
   * Consumes error only when it is a LocalizedIOException; any other error stays for takeError.
   */
  public LocalizedIOException takeWrappedError() {
    if (error instanceof LocalizedIOException) {
      LocalizedIOException e = (LocalizedIOException) error;
      error = null;
      return e;
    }
    return null;
  }

  /**
   * Submits the product options and storage usage refreshes; the finish handlers call this only
   * after nulling their task field, since isLoggedIn is false while isBusy.
   */
  public void requestInitialData() {
    if (isLoggedIn()) {
      SyncManager.getInstance().submitRequest(new RefreshProductOptionsAction());

      SyncManager.getInstance().submitRequest(new StorageUsageRefresher());
    }
  }

  public void requestPeriodicRefresh() {
    long now = SystemClock.elapsedRealtime();
    // At most one refresh per 15 seconds of elapsedRealtime, which ignores wall clock changes.
    // Example: last refresh at 100000 ms, now 110000 ms gives 10000 < 15000, skipped; at 115000 ms
    // it runs and becomes the new lastRefreshTime.
    boolean shouldRefresh = isLoggedIn() && now - lastRefreshTime >= TimeUnit.SECONDS.toMillis(15);
    if (shouldRefresh) {
      lastRefreshTime = now;
      SyncManager.getInstance().submitRequest(new AccountInfoRefresher());
    }
  }

  public void refreshIfIdle() {
    // Skipped once a custom avatar has loaded.
    if (hasCustomAvatar) {
      return;
    }
    requestPeriodicRefresh();
  }

  public void verifyPromoCode(String promoCode) {
    boolean authorized = ((SessionApi) ApiProvider.getApi()).isOnline();
    boolean inProgress = isPromoInProgress();
    AppLog.info("AccountManager", "verify promo code=%s authorized=%s inProgress=%s", promoCode,
        authorized, inProgress);
    // Needs an online session and no running promo task; otherwise the call is dropped and earlier
    // promo results stay.
    if (!authorized || inProgress) {
      return;
    }
    // Clearing the old error and verified flag before the broadcast lets listeners show this check
    // as pending.
    promoError = null;
    promoCodeVerified = false;
    this.promoCode = promoCode;
    promoTask = new PromoCodeTask(context, this, promoCode);
    AppBroadcaster.getInstance().post("PROMO_VERIFICATION_CHANGED");
    promoTask.start();
  }

  public void loadAvatar() {
    // Each call starts a new AvatarLoadTask; onTaskFinished matches these by type, not by a field.
    if (isLoggedIn()) {
      new AvatarLoadTask(context, this).start();
    }
  }

  public void loginWithEmail(String email) {
    startLogin(LoginRequest.builder()
        .accountType(LoginType.emailLink())
        .linkEmail(email)
        .build());
  }

  public void loginWithPassword(String email, String password) {
    // sameUser is true when the email equals the one saved at the last login or logout.
    boolean isSameUser = NullSafe.equalsSafe(getStoredEmail(), email);
    startLogin(LoginRequest.builder()
        .accountType(LoginType.emailPassword())
        .email(email)
        .password(password)
        .sameUser(isSameUser)
        .build());
  }

  public void loginWithType(LoginType accountType, String user) {
    startLogin(LoginRequest.builder()
        .accountType(accountType)
        .token(user)
        .build());
  }

  public void signUp(String firstName, String lastName, String emailOrPhone, String password, String referralId,
      String promoCode, String installId) {
    // Same guard as startLogin: dropped while logged in or busy.
    if (isLoggedIn() || isBusy()) {
      return;
    }
    promoCodeRequired = false;
    promotionFailed = false;
    userChanged = false;
    AppLog.info("AccountManager", "sign up requested for " + firstName + " " + lastName + " <" + emailOrPhone + ">");
    signUpError = null;
    signUpTask = new SignUpTask(context, this,
            firstName, lastName, emailOrPhone, password, referralId, promoCode, installId);
    AppBroadcaster.getInstance().post("ACTION_LOGIN_STATE_CHANGED");
    signUpTask.start();
  }

  public void setPromoFailed(boolean promoFailed) {
    this.promotionFailed = promoFailed;
  }

  public void setPromoRequired(boolean promoRequired) {
    this.promoCodeRequired = promoRequired;
  }

  /**
   * Acts only when idle, and broadcasts only when the flag was actually set.
   */
  public void clearLoginPending() {
    if (isLoggedIn() || isBusy()) {
      return;
    }
    if (prefs.isSkippedLogin()) {
      prefs.setSkippedLogin(false);
      AppBroadcaster.getInstance().post("ACTION_LOGIN_STATE_CHANGED");
    }
  }

  /**
   * Runs only when not logged in and not busy; it puts the app into skipped-login mode with a
   * fresh random account id and no stored user.
   */
  public void logout() {
    if (isLoggedIn() || isBusy()) {
      return;
    }
    prefs.setSkippedLogin(true);
    // The low 64 bits of a new random UUID become the account id.
    long oldId = UUID.randomUUID().getLeastSignificantBits();
    accountStorage.setAccountId(oldId);
    SyncManager.getInstance().switchUser(Long.MIN_VALUE);
    // finishLogin runs while the previous user is still stored, so it compares that id with the
    // session's current one and may clear all session data.
    finishLogin();
    // Clearing the stored user afterwards means the next login finds no previous user, so
    // updateUserChanged reports a change.
    storeUserId(null);
    storeEmail(null);
    storeName(null);
    AppBroadcaster.getInstance().post("ACTION_LOGIN_STATE_CHANGED");
    CommonProperties.reportProperties(context);
    UiActions.loginSkipped();
  }

  /**
   * Saves the current user's id, email and display name as the last user before the API logout, so
   * a later login can set sameUser and finishLogin can tell whether the user changed.
   */
  public void logoutInternal() {
    TokenBundle account = getCurrentAccount();
    if (isBusy()) {
      return;
    }
    // A missing account or one with the Long.MIN_VALUE id is the skipped-login case, and nothing
    // is stored.
    if (account == null || account.getUserId() == Long.MIN_VALUE) {
      AppLog.info("AccountManager", "logout when skipped login");
    } else {
      storeUserId(account.getUserId());
      // getEmail and getDisplayName are read before ApiProvider logout, while the account is still
      // cached.
      storeEmail(getEmail());
      storeName(getDisplayName());
      AppLog.info("AccountManager", "logout for " + account.getEmail());
    }

    new LittleOneCaptureController(context).reset();

    promoCodeVerified = false;
    promoCode = null;
    ApiProvider.getInstance().logout();
    UiActions.loggedOut();
  }

  /**
   * Needs a logged-in, idle state to begin.
   */
  public void switchAccount() {
    if (!isLoggedIn() || isBusy()) {
      return;
    }
    logoutInternal();
    // The reset below runs only if logoutInternal left the session logged out and no task busy.
    boolean invalidId = isLoggedIn() || isBusy();
    if (!invalidId) {
      prefs.setSkippedLogin(true);
      long oldId = UUID.randomUUID().getLeastSignificantBits();
      accountStorage.setAccountId(oldId);
      SyncManager.getInstance().switchUser(Long.MIN_VALUE);
      // Clears a subset of what clearAllSessionData does and posts AccountSwitchedEvent itself,
      // since finishLogin is not called here.
      clearStoredSettings();
      resetAvatar();
      clearConversations();
      clearDrafts();
      EventOwner.getInstance(context).dispatch(AppAction.LogInWithNewAccount, null);
      SurpriseMeCache.getInstance().reset();
      EventBus.getDefault().post(new AccountSwitchedEvent());
      SharedDataLoader.clearCache();
      storeUserId(null);
      storeEmail(null);
      storeName(null);
      AppBroadcaster.getInstance().post("ACTION_LOGIN_STATE_CHANGED");
      CommonProperties.reportProperties(context);
    }
  }

  /**
   * Shared entry point of the three login helpers; ignored while logged in or busy.
   */
  public final void startLogin(LoginRequest request) {
    if (!canStartLogin()) {
      return;
    }
    // Resets promo flags, userChanged and the last error so an earlier attempt's results do not
    // carry into this one.
    resetLoginFlags();
    AppLog.info("AccountManager", "Login via %s", request.type.toString());
    String installId = InstallTracker.getInstance(context).getInstallId();
    // The install id goes into the request's device info before the task is built from the
    // request.
    request.getDeviceInfo().setInstallId(installId);
    loginTask = new LoginTask(context, this, request);
    // Posted before start, with loginTask already set, so listeners see isBusy() as true.
    AppBroadcaster.getInstance().post("ACTION_LOGIN_STATE_CHANGED");
    loginTask.start();
  }

  public final boolean canStartLogin() {
    return !isLoggedIn() && !isBusy();
  }

  public final void resetLoginFlags() {
    promoCodeRequired = false;
    promotionFailed = false;
    userChanged = false;
    error = null;
  }

  /**
   * Clears the stored user picture, falls back to the default drawable and drops scaled copies
   * made from the old avatar.
   */
  public final void resetAvatar() {
    new AccountStorage(context).setUserPicture(null);
    avatar = TintedDrawables.getBitmap(context, R.drawable.i_48_avatar_default);
    hasCustomAvatar = false;
    scaledAvatars.clear();
  }

  /**
   * Matches by identity against the task fields, so a task no longer held in its field is ignored;
   * AvatarLoadTask is matched by type. The SSO task goes to onResendAuthFinished.
   */
  @Override
  public void onTaskFinished(ApiTask<?> task) {
    if (task == loginTask) {
      onLoginFinished();
    } else if (task == signUpTask) {
      onSignUpFinished();
    } else if (task instanceof AvatarLoadTask) {
      onAvatarLoaded(task);
    } else if (task == promoTask) {
      onPromoFinished();
    } else if (task == passwordResetTask) {
      onPasswordResetFinished();
    } else if (task == confirmTask) {
      onConfirmFinished();
    } else if (task == resendTask) {
      onResendFinished();
    } else if (task == ssoLoginTask) {
      onResendAuthFinished();
    }
  }

  public final void onLoginFinished() {
    // installId holds the referrer promo code here; it is read first because finishLogin sets it
    // to null.
    String installId = InstallTracker.getInstance(context).getReferrerPromoCode();
    if (loginTask.isSuccessful()) {
      AppLog.info("AccountManager", "<%s> logged in with id = %d, email = %s", loginTask.getLoginType(), getCurrentUserId(),
          getEmail());
      trackLogin();
      // HTTP 201 Created marks a login that created the account, reported as a sign-up rather than
      // a plain login success.
      if (loginTask.getResponseCode() == 201) {
        ActionRequest action = (ActionRequest)
            ((SourceNameStep) AuthEvents.signedUp().withPromoCode(null))
                .withSource(loginTask.getSource());
        action.send();
      } else {
        UiActions.loginSucceeded();
      }
      prefs.setSkippedLogin(false);
      // Order matters: updateUserChanged and finishLogin compare the previous stored id with the
      // new user's id, so the new id, email and name are stored only after them.
      updateUserChanged();
      finishLogin();
      storeUserId(getCurrentUserId());
      storeEmail(getEmail());
      storeName(getDisplayName());
    } else {
      Exception exception = loginTask.getError();
      int code = loginTask.getResponseCode();
      AppLog.error("AccountManager", "failed to login", exception);
      // Maps the response code to the error later read through takeError. Example: a password
      // login failing with 401 gets invalid credentials, a 500 gets the unknown error, and a code
      // of 0 or below gets network unavailable.
      if (code == 401 && loginTask.getLoginType().usesPassword()) {
        error = new LocalizedIOException(0, R.string.login_error_invalid_credentials);
      } else if (code == 418 || code == 409) {
        error = new RestrictedLoginError();
      } else if (code == 419) {
        // use original exception
        error = exception;
      } else if (code > 0) {
        error = new LocalizedIOException(0, R.string.login_unknown_error);
      } else {
        error = new LocalizedIOException(0, R.string.login_network_unavailable);
      }

      // Failure events are sent only when there is a positive response code.
      if (code > 0) {
        LoginFailureStep cause = (LoginFailureStep) UiActions.loginFailed()
            .withReason(PlaybackContext.fromCode(code));
        AccountType accountType = AccountType.fromAccount(loginTask.getLoginType());
        ActionRequest action = (ActionRequest) ((DetailsStep) cause
            .withAccountType(accountType))
            .withDetails(loginTask.getDetails());
        action.send();
      }
    }

    // Runs after either outcome: a 201 from a login that does not use a password either verifies
    // the referrer promo code or marks one as required.
    int loginResult = loginTask.getResponseCode();
    boolean changedEmail = loginTask.getLoginType().usesPassword();
    if (loginResult == 201 && !changedEmail) {
      if (!NullSafeStrings.isEmpty(installId)) {
        // verifyPromoCode itself drops the call unless the session is online and no promo task
        // runs.
        verifyPromoCode(installId);
      } else {
        promoCodeRequired = true;
      }
    }
    boolean succeeded = loginTask.isSuccessful();
    // Cleared before requestInitialData because isLoggedIn stays false while isBusy sees a login
    // task.
    loginTask = null;
    if (succeeded) {
      requestInitialData();
    }
    AppBroadcaster.getInstance().post("ACTION_LOGIN_STATE_CHANGED");
  }

  public final void onSignUpFinished() {
    if (signUpTask.isSuccessful()) {
      AppLog.info("AccountManager",
          "signed up in with id = " + getCurrentUserId() + ", email = " + getEmail());
      trackLogin();

      ActionRequest action = (ActionRequest)
          ((SourceNameStep) AuthEvents.signedUp().withPromoCode(signUpTask.promoCode))
              .withSource(signUpTask.getSource());
      action.send();

      // Promo results come from the sign-up task itself; only a verified code is saved in prefs.
      promoCodeVerified = signUpTask.verified;
      promoCode = signUpTask.promoCode;
      prefs.setSkippedLogin(false);
      if (promoCodeVerified) {
        // Joining a one-element array stores the code itself.
        prefs.setPromoCode(NullSafeStrings.join(",", new String[]{promoCode}));
      }
      updateUserChanged();
      finishLogin();
      storeUserId(getCurrentUserId());
      storeEmail(getEmail());
      storeName(getDisplayName());
    } else {
      Exception exception = signUpTask.getError();
      int code = signUpTask.getResponseCode();
      AppLog.error("AccountManager", "failed to sign up", exception);
      // StreamIoException is checked before the response code, so it takes precedence over 409 or
      // 418.
      if (exception instanceof StreamIoException) {
        signUpError = new LocalizedIOException(0, R.string.login_invalid_email_address);
      } else if (code == 409) {
        signUpError = new LocalizedIOException(0, R.string.login_error_email_address_taken);
      } else if (code == 418) {
        signUpError = new RestrictedLoginError();
      } else {
        signUpError = new ServerErrorDialog();
      }

      if (code > 0) {
        DetailsStep cause = (DetailsStep) AuthEvents.signUpFailed()
            .withReason(PlaybackContext.fromCode(code));
        ActionRequest action = (ActionRequest) cause
            .withDetails(signUpTask.getDetails());
        action.send();
      }
    }
    // Checked after either outcome, so a promo failure during sign-up sets promotionFailed even
    // when the account was created.
    Exception promoException = signUpTask.getPromoException();
    if (promoException != null) {
      promotionFailed = true;
      AppLog.error("AccountManager", "failed verifyPromo during sign up", promoException);
    }
    boolean succeeded = signUpTask.isSuccessful();
    // Nulled before requestInitialData for the same isBusy reason as in onLoginFinished.
    signUpTask = null;
    if (succeeded) {
      requestInitialData();
    }
    AppBroadcaster.getInstance().post("ACTION_LOGIN_STATE_CHANGED");
  }

  /**
   * Success clears an earlier failure; on failure promoCodeVerified stays false, as
   * verifyPromoCode left it.
   */
  public final void onPromoFinished() {
    if (promoTask.isSuccessful()) {
      AppLog.info("AccountManager", "Verification promo success");
      promoCodeVerified = true;
      promotionFailed = false;
    } else {
      AppLog.error("AccountManager", "Failed enter promo code", promoTask.getError());
      promotionFailed = true;
    }
    promoTask = null;
    AppBroadcaster.getInstance().post("PROMO_VERIFICATION_CHANGED");
  }

  /**
   * Posts no broadcast; the result is only available through takeConfirmError.
   */
  public final void onConfirmFinished() {
    confirmError = null;
    if (!confirmTask.isSuccessful()) {
      confirmError = new LocalizedIOException(R.string.confirm_account_error_title, R.string.confirm_account_error_body);
    }
    confirmTask = null;
  }

  /**
   * The result goes both to resendError and to an EventBus ConfirmationResentEvent carrying the
   * success flag.
   */
  public final void onResendFinished() {
    resendError = null;
    if (!resendTask.isSuccessful()) {
      resendError = new LocalizedIOException(R.string.resend_confirmation_error_title, R.string.login_unknown_error);
    }
    EventBus.getDefault().post(new ConfirmationResentEvent(resendTask.isSuccessful()));
    resendTask = null;
  }

  /**
   * Handles the finished SSO task: success stores its AccountInfo as pendingAccount, failure sets
   * resendAuthError.
   */
  public final void onResendAuthFinished() {
    resendAuthError = null;
    if (!ssoLoginTask.isSuccessful()) {
      resendAuthError = new LocalizedIOException(R.string.resend_confirmation_error_title, R.string.login_unknown_error);
    } else {
      pendingAccount = ssoLoginTask.getAccount();
    }
    AppBroadcaster.getInstance().post("ACTION_LOGIN_STATE_CHANGED");
    ssoLoginTask = null;
  }

  public final void onPasswordResetFinished() {
    passwordResetError = null;
    if (!passwordResetTask.isSuccessful()) {
      passwordResetError = new LocalizedIOException(R.string.login_reset_password_error_title, R.string.login_unknown_error);
    }
    passwordResetTask = null;
    AppBroadcaster.getInstance().post("ACTION_LOGIN_STATE_CHANGED");
  }

  /**
   * Failed tasks change nothing. A null bitmap falls back to the default drawable; either way the
   * result is cropped to a square, replaces avatar, and the scaled copies are dropped.
   */
  public final void onAvatarLoaded(ApiTask<?> task) {
    if (task.isSuccessful()) {
      AvatarLoadTask loadAvatarTask = (AvatarLoadTask) task;
      Bitmap result = loadAvatarTask.getResult();
      if (result != null) {
        hasCustomAvatar = true;
      } else { // use default
        result = TintedDrawables.getBitmap(context, R.drawable.i_48_avatar_default);
        avatar = result;
        hasCustomAvatar = false;
      }
      avatar = Utilities.cropToSquare(result);
      scaledAvatars.clear();
      AppBroadcaster.getInstance().post("ACTION_USERPIC_UPDATED");
    }
  }

  public final AccountInfo getPendingAccount() {
    return pendingAccount;
  }

  /**
   * True once a loaded avatar replaced the default one.
   */
  public final boolean hasAvatar() {
    return hasCustomAvatar;
  }

  public final Bitmap getAvatar() {
    if (avatar == null) {
      avatar = TintedDrawables.getBitmap(context, R.drawable.i_48_avatar_default);
    }
    return avatar;
  }

  /**
   * size is a dimension resource id resolved to pixels here; since the cache key is the id, two
   * ids with equal pixel sizes get separate copies.
   */
  public final Bitmap getScaledAvatar(int size) {
    if (scaledAvatars.containsKey(size)) {
      return scaledAvatars.get(size);
    } else {
      Resources res = context.getResources();
      int dimension = res.getDimensionPixelSize(size);
      Bitmap scaledBitmap = Bitmap.createScaledBitmap(getAvatar(), dimension, dimension, true);
      scaledBitmap = BitmapUtils.roundCorners(scaledBitmap);
      scaledAvatars.put(size, scaledBitmap);
      return scaledBitmap;
    }
  }

  public final void updateUserChanged() {
    // Example: stored 42 and current 42 gives false; no stored id gives true; stored 42 and
    // current 7 gives true.
    userChanged = getStoredUserId() == Long.MIN_VALUE || getStoredUserId() != getCurrentUserId();
  }

  public final void finishLogin() {
    lastRefreshTime = 0;
    Long storedUserId = getStoredUserId();
    // Unlike updateUserChanged, a missing stored id counts as no change here: data is wiped only
    // when a stored id exists and differs from the current one.
    boolean userChanged = storedUserId != Long.MIN_VALUE && !storedUserId.equals(getCurrentUserId());

    if (userChanged) {
      clearAllSessionData();
    } else {
      EventOwner.getInstance(context).dispatch(AppAction.LogInWithSameAccount, null);
      AppBroadcaster.getInstance().post("ACTION_LOGIN_WITH_SAME_ACCOUNT");
    }

    // Invites are refreshed only when the device mode is 1.
    if (ServiceLocator.from(context).getDeviceMode() == 1) {
      SyncManager.getInstance().submitRequest(new RefreshInvitesTask(true));
    }

    // Clears the referrer data; onLoginFinished read the promo code before calling this.
    InstallTracker.getInstance(context).setReferrer(null);
    InstallTracker.getInstance(context).setReferrerPromoCode(null);
    // The sync request is posted to the background handler instead of running on the calling
    // thread.
    Runnable gcmSyncTask = () -> GcmSyncManager.getInstance().requestSync();
    BackgroundHandler.getInstance().post(gcmSyncTask);
  }

  /**
   * All account-specific app data should be removed here
   */
  public final void clearAllSessionData() {
    AppLog.debug("AccountManager", "Going to clear caches and all ser data.");
    clearStoredSettings();
    resetAvatar();
    clearVerification();
    clearAccountFlags();
    clearRecentData();
    clearConversations();
    clearSyncData();
    clearDrafts();
    EventOwner.getInstance(context).dispatch(AppAction.LogInWithNewAccount, null);

    AppBroadcaster.getInstance().post("ACTION_LOGIN_WITH_NEW_ACCOUNT");
    DragAndDropPrefs dragAndDropPrefs = new DragAndDropPrefs(context);
    dragAndDropPrefs.setUsedOnce(false);

    sessionStore.clear();
    DropboxAuthManager.getInstance().unlinkSession();

    SurpriseMeCache.getInstance().reset();
    EventBus.getDefault().post(new AccountSwitchedEvent());
    SharedDataLoader.clearCache();

    File dir = context.getCacheDir();

    // deleteRecursively removes the cache directory itself as well as its contents.
    deleteRecursively(dir);
  }

  /**
   * Depth-first: children are deleted before their directory because File.delete removes only
   * empty directories.
   */
  public final void deleteRecursively(File file) {
    if (file.isDirectory()) {
      for (File nestedFile : file.listFiles()) {
        deleteRecursively(nestedFile);
      }
    }
    file.delete();
  }

  /**
   * Tip preferences are left untouched when tips are force-disabled.
   */
  public final void clearVerification() {
    TipPreferences tipPreferences = new TipPreferences(context);
    if (!tipPreferences.isForceDisabled()) {
      tipPreferences.clear();
    }
  }

  public final void clearRecentData() {
    new DialogPreferences(context).getPreferences().edit().clear().apply();
  }

  public final void clearAccountFlags() {
    new WallpaperPreferences(context).clearAll();
  }

  /**
   * Long.MIN_VALUE is the unset value the storage getters then return; hasNoAccountData treats it
   * as no items.
   */
  public final void clearStoredSettings() {
    prefs.setProductName(null);
    prefs.setPlanName(null);
    prefs.setPlanInterval(null);
    prefs.setPlanStartDate(null);
    prefs.setPlanEndDate(null);
    prefs.setMaxStorageSpace(Long.MIN_VALUE);
    prefs.setUsedStorageSpace(Long.MIN_VALUE);
    prefs.setPhotosUsedStorageSpace(Long.MIN_VALUE);
    prefs.setVideosUsedStorageSpace(Long.MIN_VALUE);
    prefs.setMusicUsedStorageSpace(Long.MIN_VALUE);
    prefs.setDocumentsUsedStorageSpace(Long.MIN_VALUE);
    prefs.setPhotosCount(Long.MIN_VALUE);
    prefs.setVideosCount(Long.MIN_VALUE);
    prefs.setMusicCount(Long.MIN_VALUE);
    prefs.setDocumentsCount(Long.MIN_VALUE);
  }

  public final void clearDrafts() {
    new QuotaChecker(context).clear();
  }

  public final void clearConversations() {
    SocialIntegrationFragment.clearSocialAccountPreferences(context);
  }

  public final void clearSyncData() {
    new TokenStore(context).clear();
  }

  public final void trackLogin() {
    CommonProperties.reportProperties(context);
  }
}
