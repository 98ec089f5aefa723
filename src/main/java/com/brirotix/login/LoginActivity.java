/*
 * Runs the sign-in screen: onCreate sets the layout, reuses or adds a LoginNavigationFragment in
 * the child_route container, fixes orientation, asks for startup permissions once, builds the
 * Google sign-in client and wires the toolbar's navigation button to the same back handling as the
 * system key. Back presses are offered to the route fragment before the activity finishes, and
 * onStart and onStop pair up a welcome-dialog subscription held in subscriptions.
 */
package com.brirotix.login;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.brirotix.R;
import com.brirotix.app.App;
import com.brirotix.app.AppActivity;
import com.brirotix.notification.NotificationActivity;
import com.brirotix.ui.components.actionbar.ActionBar;

import unnamed.AppLog;
import unnamed.AsyncTaskRunner;
import unnamed.BackEvent;
import unnamed.AppLocaleFormats;
import unnamed.DisposableBag;
import unnamed.InstallTracker;
import unnamed.LoginNavigationFragment;
import unnamed.PermissionUtils;
import unnamed.BaseRouteFragment;
import unnamed.Utilities;
import unnamed.AppViewUtils;
import unnamed.WelcomeDialogEvents;

public class LoginActivity extends NotificationActivity implements GoogleApiClient.OnConnectionFailedListener {
    public BaseRouteFragment routeFragment;
    public InstallTracker permissionHelper;
    public GoogleApiClient googleApiClient;

    public final DisposableBag subscriptions = new DisposableBag();

    private void setupActionBar() {
        setActionBar((ActionBar) AppViewUtils.findActivityView(this, R.id.action_bar));
        getToolbar().setNavigationBtnClickListener(view -> onNavigationClicked(view));
    }

    private void onNavigationClicked(View view) {
        onBackPressed();
    }

    @Override
    public void onResumed() {
        super.onResumed();
        if(null != routeFragment) {
            routeFragment.setRouter(getToolbar());
        }
    }

    @Override
    public boolean showNotification(BackEvent backEvent) {
        // Events of type 1 are never shown and super is not even asked; any other type is left to
        // the parent's decision.
        return backEvent.getType() != 1 && super.showNotification(backEvent);
    }

    public GoogleApiClient getGoogleApiClient() {
        return googleApiClient;
    }

    public final void initGoogleSignIn() {
        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        String serverClientId = getString(R.string.google_server_client_id);
        // The true flag on requestServerAuthCode forces a server auth code that can be traded for
        // a refresh token, and enableAutoManage ties connect and disconnect to this activity's
        // lifecycle and reports failures to onConnectionFailed below.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestServerAuthCode(serverClientId, true)
                .requestEmail()
                .build();
        // Build a GoogleApiClient with access to the Google Sign-In API and the
        // options specified by gso.
        googleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }

    public void requestStartupPermissions() {
        if (!permissionHelper.isStartupPermissionsRequested()) {
            // The flag is set before asking, so later calls here skip the prompt whatever the user
            // answers.
            permissionHelper.markStartupPermissionsRequested();
            String[] permissions = App.isAltBuild() ? AppActivity.extendedPermissions : AppActivity.corePermissions;
            requestPermissionsWithRationale(permissions, getString(R.string.permission_startup_rationale), true);
        }
    }

    @Override
    public void onBackPressed() {
        // Presses that arrive while the activity is not resumed are dropped.
        if (!isResumed2()) return;
        // If the child route is resumed, handleBackPressed is not called and nothing happens;
        // otherwise the activity closes only when the navigation fragment does not consume the
        // press.
        if (!routeFragment.isChildResumed() && !((LoginNavigationFragment) routeFragment).handleBackPressed()) {
            finish();
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        AppLog.error("LoginActivity", "onConnectionFailed: %s", connectionResult.toString());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.login_activity);
        permissionHelper = InstallTracker.getInstance(this);

        // After re-creation the fragment manager has already restored the fragment, so it is
        // looked up first; adding one unconditionally would stack a second one in the same
        // container.
        routeFragment = (LoginNavigationFragment) getSupportFragmentManager().findFragmentById(R.id.child_route);
        if(null == routeFragment) {
            // The extra defaults to false when the launching intent lacks it.
            routeFragment = LoginNavigationFragment.newInstance(getIntent().getBooleanExtra("skip_autoupload_tip", false));
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.child_route, routeFragment, null)
                    .commit();
        }

        // Tablets may rotate freely; phones are locked to portrait.
        if (Utilities.isTablet(getResources())) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        if (Utilities.supportsRuntimePermissions()) {
            requestStartupPermissions();
        }

        initGoogleSignIn();
        setupActionBar();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only this request's result matters, and the dialog appears whenever storage access is
        // still missing, even if the other startup permissions were granted.
        if (requestCode == R.id.permissions_request_id && !PermissionUtils.hasStoragePermission(this)) {
            PermissionUtils.showPermissionDeniedDialog(this, getString(R.string.permission_storage_denied_dialog, AppLocaleFormats.getAppName(this)));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        subscriptions.add(AsyncTaskRunner.forContext(this)
                .subscribe(WelcomeDialogEvents.WELCOME, error -> AppLog.info("LoginActivity", "unable to show Welcome dialog", error)));
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clearing here pairs with the add in onStart, so repeated starts do not pile up duplicate
        // subscriptions.
        subscriptions.clear();
    }
}
