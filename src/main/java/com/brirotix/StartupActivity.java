/*
 * Routes the user at launch. While started, it checks on each start and on every change to the
 * media items content; once the service locator is initialized, it sends the user to onboarding,
 * the login screen, an automatic login or the sidebar home screen, and usually finishes itself.
 * The login screen is started for a result, and onActivityResult turns that result into a
 * navigation before finishing. onCreate reads the logout and show-login extras set by
 * launchActivity, and starts email confirmation for matching view links. Automatic login depends
 * on a boot-state preference read from one of two backup-restore packages.
 */
package com.brirotix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.brirotix.app.App;
import com.brirotix.app.BaseActivity;
import com.brirotix.login.LoginActivity;
import com.brirotix.login.onboarding.OnboardingActivity;
import com.brirotix.ui.sidebar.SidebarActivity;

import unnamed.AccountManager;
import unnamed.AppLog;
import unnamed.InstallTracker;
import unnamed.CollectionSortColumns;
import unnamed.MainThreadScheduler;
import unnamed.MenuFactory;
import unnamed.MicromaxSso;
import unnamed.NavigationSection;
import unnamed.ServiceLocator;
import unnamed.SidebarPreferences;
import unnamed.NullSafeStrings;
import unnamed.Utilities;

/**
 * Class used to start application UI components
 */
public class StartupActivity extends BaseActivity {

    /**
     * Request code for the login screen; onActivityResult handles only results carrying it.
     */
    private static final int LOGIN_REQUEST_CODE = 1000;
    /**
     * Extra key read in onCreate into logoutRequested.
     */
    public static final String SHOULD_LOGOUT = "logout";
    /**
     * Extra key read in onCreate and forwarded to the login screen.
     */
    public static final String SHOW_LOGIN = "showLoginScreen";

    private static final String TAG = "StartupActivity";
    public AccountManager session;
    /**
     * Registered in onStart and removed in onStop; null while stopped.
     */
    public ContentObserver mediaObserver;
    /**
     * False unless the starting intent carried SHOW_LOGIN as true; passed on to the login screen.
     */
    public boolean showLoginScreen;
    public SharedPreferences socialPrefs;
    public boolean logoutRequested;

    public final void checkAndRoute() {
        // Calls made before the service locator is initialised return without effect, and the
        // media observer retries on later content changes. A finishing activity is not routed
        // again.
        if (!isFinishing() && ServiceLocator.from(this).isInitialized()) {
            routeLaunch();
        }
    }

    public final SidebarPreferences createPermissionDialog() {
        return new SidebarPreferences(this);
    }

    public final void routeLaunch() {
        boolean isLoggedIn = session.isLoggedIn();
        // Only a first launch on a phone by a user who is logged in or has a pending login fails
        // this test and goes to onboarding. For example, a logged-out user with nothing pending,
        // any tablet, or any later launch goes to the branches below, which are tried in order.
        if (!isLoggedIn && !session.isLoginPending() || Utilities.isTablet(this) || !InstallTracker.getInstance(this).isFirstLaunch()) {
            // launched from the recent apps list
            if (isLoggedIn && (getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) {
                AppLog.info(TAG, "Application launched from history, opening sidebar activity");
                openHomeScreen();
                finish();
            } else if (!isLoggedIn && !session.isLoginPending()) {
                boolean intentFlagSet = (getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) == Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT;
                // Automatic login needs the alternate build, a launch not brought to front,
                // automatic login not yet enabled, and a backup-restore package with an accepted
                // boot state.
                boolean shouldAutoLogin = App.isAltBuild() && !intentFlagSet && !session.isAutoLoginEnabled() && hasBackupRestoreApp();
                if (shouldAutoLogin) {
                    AppLog.info(TAG, "Start Auto login");
                    // The session is reset before the login with code starts, and the home screen
                    // opens without waiting for that login.
                    session.setOnboardingDone();
                    session.logout();
                    MicromaxSso.startLoginAutoWithCode(this);
                    openHomeScreen();
                    finish();
                } else {
                    AppLog.info(TAG, "Application launched, redirecting to login screen");
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra(SHOW_LOGIN, showLoginScreen);
                    // This activity is not finished here; it stays to receive the login result in
                    // onActivityResult.
                    startActivityForResult(intent, LOGIN_REQUEST_CODE);
                }
            } else if (getIntent().getBooleanExtra("showNoPermissionIfNeeded", false)) {
                AppLog.info(TAG, "Application launched, showing permissions denied dialog if needed.");
                openSidebarWithPermissionDialog();
                finish();
            } else if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) == Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) {
                AppLog.info(TAG, "Application launched, restoring previous activity");
                // The task is being brought to front, so this activity just finishes and the
                // previous screen shows again.
                finish();
            } else if (Intent.ACTION_VIEW.equals(getIntent().getAction())
                && getIntent().getData() != null) {
                Uri path = getIntent().getData();
                // The images and videos collection URIs are posted as open messages instead of
                // opening the home screen; any other data opens the home screen.
                if (path.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
                    App.postMessage(this, R.id.message_open_photos, null);
                } else if (path.equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI)) {
                    App.postMessage(this, R.id.message_open_videos, null);
                } else {
                    openHomeScreen();
                }
                finish();
            } else {
                AppLog.info(TAG, "Application launched, opening sidebar activity");
                openHomeScreen();
                finish();
            }
        } else {
            // first launch on a phone with an account goes to onboarding
            Intent intent = new Intent(this, OnboardingActivity.class);
            startActivity(intent);
            finish();
        }
    }

    public static void checkLaunchState(StartupActivity aActivity) {
        // Static entry used by the media observer to re-run the launch check on this activity.
        aActivity.checkAndRoute();
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, StartupActivity.class);
    }

    public static void launchActivity(Context c, boolean logout, boolean showLoginScreen) {
        Intent intent = StartupActivity.createIntent(c);
        // The new task replaces any existing one, and the two booleans come back as extras that
        // onCreate reads.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra(StartupActivity.SHOULD_LOGOUT, logout);
        intent.putExtra(StartupActivity.SHOW_LOGIN, showLoginScreen);
        c.startActivity(intent);
    }

    public final void handleLoginResult(int resultCode, Intent data) {
        // Every result finishes this activity, and only RESULT_OK navigates. On phones
        // choose_upload leads to device folders and setup_upload to upload settings, while tablets
        // get the home route with an open-uploads message for both. No data, or neither extra,
        // opens the sidebar.
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                if (data.getBooleanExtra("choose_upload", false)) {
                    App.navigate(this, Utilities.isTablet(this) ? MenuFactory.homeRoutes.tablet().withMessage(R.id.message_open_uploads, null) : MenuFactory.forSection(NavigationSection.deviceFolders, false), SidebarActivity.class);
                } else if (data.getBooleanExtra("setup_upload", false)) {
                    App.navigate(this, Utilities.isTablet(this) ? MenuFactory.homeRoutes.tablet().withMessage(R.id.message_open_uploads, null) : MenuFactory.MediaNavigationRequest.uploadSettings(), SidebarActivity.class);
                } else {
                    openSidebar();
                }
            } else {
                openSidebar();
            }
        }
        finish();
    }

    public final void openSidebar() {
        SidebarActivity.createLauncher(this).start();
    }

    public final boolean hasBackupRestoreApp() {
        // The second package is checked only if the first is not ready.
        return isBackupAppReady("com.micromaxinfo.backuprestore") || isBackupAppReady("com.yu.backuprestore");
    }

    public final boolean isBackupAppReady(String packageName) {
        // Reads boot_state through a context for the named package. A package that is not
        // installed gives false; otherwise the value must equal "1", "2" or "cloud_enabled", so
        // "2" gives true and "0" gives false.
        String[] autoLoginStates = {"1", "2", "cloud_enabled"};
        String prefBootState = null;
        AppLog.info(TAG, "checking package %s for boot_state prefs", packageName);
        try {
            Context migrationContext = createPackageContext(packageName, 0);
            SharedPreferences prefs = migrationContext.getSharedPreferences("com.micromaxinfo.backuprestore.autobackup_value", Context.MODE_WORLD_READABLE);
            AppLog.info(TAG, "package %s prefs content: %s", packageName, AppLog.toLoggable(prefs.getAll()));
            prefBootState = prefs.getString("boot_state", null);
        } catch (PackageManager.NameNotFoundException e) {
            AppLog.info(TAG, "package not installed: %s", packageName);
            return false;
        }
        for (String state : autoLoginStates) {
            if (NullSafeStrings.areEqual(state, prefBootState)) {
                AppLog.info(TAG, "boot state is ok, perform auto login");
                return true;
            }
        }
        return false;
    }

    public final void openHomeScreen() {
        AppLog.info(TAG, "Application launched, redirecting to home screen");
        // CLEAR_TOP removes activities above an existing sidebar instance, and NO_ANIMATION hides
        // the transition.
        SidebarActivity.createLauncher(this).withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION).start();
    }

    public final void openSidebarWithPermissionDialog() {
        // show permission error
        createPermissionDialog().setNoPermissionDialogEnabled(true);
        // open home screen
        SidebarActivity.createLauncher(this).withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION).start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes get only the base class handling above.
        switch (requestCode) {
            case LOGIN_REQUEST_CODE:
                handleLoginResult(resultCode, data);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = AccountManager.getInstance(this);
        socialPrefs = getSharedPreferences("SOCIAL_ACCOUNT_PREFERENCES", Context.MODE_PRIVATE);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Each flag changes only when its key is present, so absent keys leave it false.
            if (extras.containsKey(SHOULD_LOGOUT)) {
                logoutRequested = extras.getBoolean(SHOULD_LOGOUT);
            }
            if (extras.containsKey(SHOW_LOGIN)) {
                showLoginScreen = extras.getBoolean(SHOW_LOGIN);
            }
        }
        // phones are locked to portrait
        if (!Utilities.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
            Uri data = getIntent().getData();
            // View links whose path starts with /a/ are treated as email confirmations, and the
            // last path segment is passed to the account manager.
            boolean isEmailConfirmation = data != null && data.getPath().startsWith("/a/");
            if (isEmailConfirmation) {
                session.startEmailConfirmation(data.getLastPathSegment());
            }

        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Observes the media items URI and its descendants on the main thread scheduler, so each
        // change re-runs the launch check.
        getContentResolver().registerContentObserver(
            CollectionSortColumns.MEDIA_ITEMS.uri, true, mediaObserver = new ContentObserver(MainThreadScheduler.getInstance()) {
                @Override
                public void onChange(boolean selfChange, Uri uri) {
                    checkLaunchState(StartupActivity.this);
                }
            });
        // the observer only fires on changes, so check once directly on each start
        checkAndRoute();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mediaObserver != null) {
            getContentResolver().unregisterContentObserver(mediaObserver);
            // Clearing the field keeps a later onStop from unregistering the same observer again.
            mediaObserver = null;
        }
    }
}
