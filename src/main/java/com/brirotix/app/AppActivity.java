/*
 * Base activity that turns messages and state changes into one batched render pass, which it runs
 * on the activity and on its whole route-fragment tree. postMessage and changes in connectivity,
 * fullscreen, soft input or permissions call scheduleRender. scheduleRender posts renderRunnable
 * while resumed; onPostResume runs it directly. The pass, in deliverPendingMessages, handles each
 * queued message in handleMessage2, then calls onResumed, then sends the same messages to every
 * route fragment, then settles FLAG_SECURE. The activity also tracks granted permissions across
 * recreation, shows at most one route fragment at a time in R.id.child_route, and rejects posting
 * while a pass runs.
 */
package com.brirotix.app;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.brirotix.R;
import com.brirotix.ui.components.SoftInputWatchActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import unnamed.ArrowPopupFragment;
import unnamed.AppDialogFragment;
import unnamed.ShareDialogFragment;
import unnamed.ContextColors;
import unnamed.DeviceConfig;
import unnamed.FragmentFinder;
import unnamed.FragmentHelper;
import androidx.fragment.app.FragmentManager;
import unnamed.AppDialogFragment;
import unnamed.CommonProperties;
import unnamed.DefaultSmsDialog;
import unnamed.ForceUpdateDialog;
import unnamed.FrameSkipCounterFragment;
import unnamed.MediaStoreRefresher;
import unnamed.PermissionTipBuilder;
import unnamed.PermissionUtils;
import unnamed.BaseRouteFragment;
import unnamed.TipFragment;
import unnamed.AppViewUtils;
import unnamed.OptionalUpdateDialog;

public abstract class AppActivity extends SoftInputWatchActivity implements TipFragment.TipListener {

    /**
     * Shared empty set that loadGrantedPermissions returns when it cannot read the package's
     * permissions, so a granted set may be this one object and is never modified.
     */
    public static final HashSet<String> noPermissions = new HashSet<>();

    public static final String[] corePermissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    /**
     * The same list as corePermissions with READ_PHONE_STATE added.
     */
    public static final String[] extendedPermissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE
    };

    public BaseRouteFragment currentFragment;
    public View focusView;

    public boolean fullscreen;
    public boolean offline;
    /**
     * Set by lockSecureFlag and cleared by onResumed at the start of each pass's fragment phase,
     * so FLAG_SECURE survives a pass only if some code locks it again during that pass.
     */
    public boolean secureLocked;
    public boolean initialized;
    public BroadcastReceiver connectivityReceiver;

    /**
     * Ungranted permissions held back while the rationale tip is shown, or never asked for below
     * Android M; they are saved and restored with the instance state.
     */
    public ArrayList<String> pendingPermissions;
    public HashSet<String> grantedPermissions;
    /**
     * When true, the next onResumed refreshes permission state; it is set when the tip dialog
     * leads to a permission request.
     */
    public boolean permissionsChangedPending;

    /**
     * True from the moment a pass is requested until the pass ends. This blocks duplicate posts
     * and stays true while paused, until onPostResume runs the pass.
     */
    public boolean renderScheduled = false;
    /**
     * True only while deliverPendingMessages runs; postMessage throws while it is set.
     */
    public boolean rendering = false;

    /**
     * Parallel queues: the message ID and the arguments at the same index belong together, and
     * both are cleared only after the fragments have seen them.
     */
    public ArrayList<Integer> pendingMessageIds = new ArrayList<>();
    public ArrayList<Bundle> pendingMessageArgs = new ArrayList<>();

    public final Runnable renderRunnable = () -> runRender();

    /**
     * Routes the request through the message queue of whatever activity App reports as current. If
     * that activity is not an AppActivity, the request is dropped.
     */
    public static void showFragmentDialog(Context context, Class<? extends Fragment> dialogFragment, String tag, Bundle args) {
        App app = (App) context.getApplicationContext();
        Activity activity = app.getCurrentActivity();
        if (activity instanceof AppActivity) {
            Bundle data = new Bundle();
            // The class name is stored so that handleMessage2 can create the fragment by
            // reflection, which needs a public no-argument constructor.
            data.putString("class", dialogFragment.getName());
            data.putString("tag", tag);
            data.putBundle("args", args);
            ((AppActivity) activity).postMessage(R.id.message_show_dialog, data);
        }
    }

    /**
     * Keeping renderScheduled true during the pass turns every scheduleRender call made inside it
     * into a no-op; both flags drop once delivery returns.
     */
    private void runRender() {
        renderScheduled = true;
        rendering = true;

        deliverPendingMessages();

        renderScheduled = false;
        rendering = false;
    }

    public final void requestRender() {
        scheduleRender();
    }

    public final boolean isFullscreen() {
        return fullscreen;
    }

    public final boolean isOffline() {
        // While no receiver is registered, this call reads the network state again, so the answer
        // is current even when the activity is stopped.
        registerConnectivity();
        return offline;
    }

    public void notifyPause() {
        dispatchLifecycle(6);
    }

    /**
     * A pass is requested only when the value flips; for example, going from connected to a null
     * active network sets offline and renders once.
     */
    public void updateNetworkState() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        boolean disconnected = networkInfo == null || !networkInfo.isConnected();
        if (offline != disconnected) {
            offline = disconnected;
            requestRender();
        }
    }

    public void refreshPermissionState() {
        dispatchLifecycle(7);

        CommonProperties.reportProperties(this);
        MediaStoreRefresher.requestRefresh(this);
        if (grantedPermissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            PermissionUtils.refreshStorage(this);
        }
    }

    public final void dispatchIntentMessages(Intent intent, Bundle savedInstanceState) {
        // A relaunch from recents carries the old extras, and a restored instance has already
        // handled them; both are skipped so that messages are not replayed. onNewIntent passes
        // null state, so only the history flag can skip there.
        boolean appLaunch = (intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY;
        if (!appLaunch && savedInstanceState == null && intent.hasExtra("messageIds")) {
            int[] messageIds = intent.getIntArrayExtra("messageIds");
            Parcelable[] messageArgs = intent.getParcelableArrayExtra("messageArgs");
            if (messageIds == null) {
                return;
            }
            for (int i = 0, c = messageIds.length; i < c; i++) {
                if (messageIds[i] == R.id.message_show_dialog) {
                    // dialogs by class name are only shown through showFragmentDialog
                    continue;
                }
                // Missing or non-Bundle arguments become null. For example, IDs [a, b] with
                // arguments [x] give b null arguments.
                Parcelable arg = messageArgs != null && i < messageArgs.length ? messageArgs[i] : null;
                postMessage(messageIds[i], arg instanceof Bundle ? (Bundle) arg : null);
            }
        }
    }

    public void onResumed() {
        secureLocked = false;

        if (permissionsChangedPending) {
            permissionsChangedPending = false;
            refreshPermissionState();
        }
    }

    public final void scheduleRender() {
        if (!renderScheduled) {
            renderScheduled = true;
            // When not resumed, the flag is left set and nothing is posted; onPostResume then runs
            // the pass once.
            if (isResumed2()) {
                postWhenReady(renderRunnable);
            }
        }
    }

    public void showFragment(String tag) {
        // Asking for the tag already shown does nothing; otherwise the current fragment is hidden
        // and the target is found by tag or created by createFragment.
        if (currentFragment == null || !tag.equals(currentFragment.getTag())) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (currentFragment != null) {
                transaction.hide(currentFragment);
            }
            Fragment fragment = fragmentManager.findFragmentByTag(tag);
            if (fragment != null) {
                currentFragment = (BaseRouteFragment) fragment;
                transaction.show(fragment);
            } else {
                currentFragment = createFragment(tag);
                transaction.add(R.id.child_route, currentFragment, tag);
            }
            transaction.commit();
            // Running the commit at once makes sure the fragment is attached and shown before
            // onRouteActivated is called on it.
            fragmentManager.executePendingTransactions();
            currentFragment.onRouteActivated();
        }
    }

    public final void postMessage(int messageId, Bundle messageArgs) {
        if (rendering) {
            throw new IllegalStateException("can't send message from render callback");
        }
        pendingMessageIds.add(messageId);
        pendingMessageArgs.add(messageArgs);
        scheduleRender();
    }

    public final void lockSecureFlag() {
        secureLocked = true;
        setSecureFlag(true);
    }

    public final void setSecureFlag(boolean secure) {
        // The window is changed only when the current FLAG_SECURE bit differs from the request. A
        // value of -1 sets every bit inside the mask, so only FLAG_SECURE is set, and 0 clears it.
        if ((getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) == WindowManager.LayoutParams.FLAG_SECURE != secure) {
            getWindow().setFlags(secure ? -1 : 0, WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    public final void unregisterConnectivity() {
        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
            connectivityReceiver = null;
        }
    }

    public void showStartupDialog() {
        if (App.buildFlags.isFeatureOne()) {
            FrameSkipCounterFragment.setFrameCounterEnabled(getSupportFragmentManager(), DeviceConfig.getInstance().isFrameCounterEnabled());
        }
    }

    /**
     * The network state is refreshed first. The receiver is registered only while started, and
     * onStop unregisters it, so it is never left registered after a stop.
     */
    public final void registerConnectivity() {
        if (connectivityReceiver != null) {
            return;
        }

        updateNetworkState();

        if (isStarted()) {
            connectivityReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    updateNetworkState();
                }
            };
            registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    @Override
    public void onSoftInputVisibilityChanged(boolean visible) {
        super.onSoftInputVisibilityChanged(visible);
        requestRender();
    }

    public void hideKeyboard() {
        AppViewUtils.cancelTouch(getContentView());
    }

    public void restoreSecureFlag() {
        // FLAG_SECURE is cleared only if nothing called lockSecureFlag since onResumed reset the
        // lock during this pass.
        if (!secureLocked) {
            setSecureFlag(false);
        }
    }

    public final boolean isInitialized() {
        return initialized;
    }

    @Override
    public void onTipCallback(String tag) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Only the permission tip's callback triggers the held request. The pending flag makes
            // the next pass, through onResumed, refresh the permission state.
            if ("PermissionTipDialog".equals(tag) && pendingPermissions != null) {
                permissionsChangedPending = true;
                requestPermissions(pendingPermissions.toArray(new String[pendingPermissions.size()]), R.id.permissions_request_id);
                pendingPermissions = null;
                requestRender();
            }
        }
    }

    public final void requestPermission(String permission) {
        requestPermissionsWithRationale(new String[]{permission}, null, false);
    }

    @TargetApi(Build.VERSION_CODES.M)
    public final void requestPermissionsWithRationale(String[] permissions, String rationale, boolean force) {
        // Only permissions not yet granted are kept. For example, asking for READ and WRITE with
        // READ granted leaves only WRITE.
        ArrayList<String> permissionsToAsk = new ArrayList<>(permissions.length);
        for (String permission : permissions) {
            if (ContextColors.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsToAsk.add(permission);
            }
        }
        boolean requested = false;
        if (!permissionsToAsk.isEmpty() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // With force, a given rationale is always shown; without force, it is shown only if
            // the system says a rationale is due for at least one of the permissions.
            boolean showRationale = rationale != null && force;
            if (rationale != null && !showRationale) {
                for (String permission : permissionsToAsk) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                        showRationale = true;
                        break;
                    }
                }
            }
            // The tip dialog is tagged "PermissionTipDialog" so that onTipCallback can match it;
            // the list stays pending until then.
            if (showRationale) {
                PermissionTipBuilder.create()
                        .withRationale(rationale)
                        .withArg("iconId", Integer.MIN_VALUE)
                        .build()
                        .show(getSupportFragmentManager(), "PermissionTipDialog");
            } else {
                requestPermissions(permissionsToAsk.toArray(new String[permissionsToAsk.size()]), R.id.permissions_request_id);
                requested = true;
            }
        }
        // After a direct request nothing is pending. Otherwise the ungranted list is kept, whether
        // it waits for the tip or the device is below Android M, where no request is made; the
        // list is empty when all permissions are held.
        pendingPermissions = requested ? null : permissionsToAsk;
    }

    public void updateFullscreen(int systemUiVisibility) {
        // fullscreen follows the SYSTEM_UI_FLAG_FULLSCREEN bit, and a pass is requested only when
        // that bit changes.
        boolean newFullscreen = (systemUiVisibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == View.SYSTEM_UI_FLAG_FULLSCREEN;
        if (fullscreen != newFullscreen) {
            fullscreen = newFullscreen;
            requestRender();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        dispatchLifecycle(1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        final LayoutInflater.Factory2 delegate = (LayoutInflater.Factory2) getDelegate();
        // This factory is set before super.onCreate because a LayoutInflater takes only one
        // Factory2, and it must be in place before AppCompat installs its own.
        getLayoutInflater().setFactory2(new LayoutInflater.Factory2() {
            @Override
            public View onCreateView(String name, Context context, AttributeSet attrs) {
                return null;
            }

            @Override
            public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
                if (name.equals("TextView")) {
                    return new com.brirotix.ui.components.TextView(context, attrs);
                } else if (name.equals("Spinner")) {
                    return new com.brirotix.ui.components.spinner.Spinner(context, attrs);
                } else {
                    // Every other tag goes to the AppCompat delegate, so its usual widget
                    // substitution still applies.
                    return delegate.onCreateView(parent, name, context, attrs);
                }
            }
        });

        super.onCreate(savedInstanceState);

        dispatchIntentMessages(getIntent(), savedInstanceState);

        // A recreated instance takes its permission bookkeeping from the saved state, with a
        // missing list read as empty; a fresh start reads the current grants.
        if (savedInstanceState != null) {
            List<String> grantedPemissionsArray = savedInstanceState.getStringArrayList("permissions");
            grantedPermissions = new HashSet<>(grantedPemissionsArray != null ? grantedPemissionsArray : Collections.<String>emptyList());
            pendingPermissions = savedInstanceState.getStringArrayList("permissionsToAsk");
            permissionsChangedPending = savedInstanceState.getBoolean("shouldRunOnPermissionsChanged");
        } else {
            grantedPermissions = loadGrantedPermissions();
            if (grantedPermissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                PermissionUtils.refreshStorage(this);
            }
        }

        // After recreation, the route fragment already in the container becomes current again.
        currentFragment = (BaseRouteFragment) getSupportFragmentManager().findFragmentById(R.id.child_route);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        dispatchLifecycle(2);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        dispatchIntentMessages(intent, null);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        addContentView(new SurfaceView(this), new ViewGroup.LayoutParams(0, 0));

        // The 1×1 focusable view gives requestViewFocus somewhere to move focus, and it receives
        // the system UI visibility changes that drive updateFullscreen.
        focusView = new View(this);
        focusView.setFocusableInTouchMode(true);
        addContentView(focusView, new ViewGroup.LayoutParams(1, 1));
        focusView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int systemUiVisibility) {
                updateFullscreen(systemUiVisibility);
            }
        });
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        // Any pass already posted is removed before running one directly, so the pass queued while
        // paused runs exactly once.
        removeCallback(renderRunnable);
        renderRunnable.run();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == R.id.permissions_request_id) {
            // The grants are read again from the package manager rather than from the results
            // array.
            grantedPermissions = loadGrantedPermissions();
            refreshPermissionState();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        state.putStringArrayList("permissions", new ArrayList<>(grantedPermissions));
        state.putStringArrayList("permissionsToAsk", pendingPermissions);
        state.putBoolean("shouldRunOnPermissionsChanged", permissionsChangedPending);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Permissions changed elsewhere while stopped, such as in system settings, are caught here
        // and trigger a refresh only if the set differs.
        HashSet<String> newGrantedPermissions = loadGrantedPermissions();
        if (!newGrantedPermissions.equals(grantedPermissions)) {
            grantedPermissions = newGrantedPermissions;
            refreshPermissionState();
        }

        dispatchLifecycle(4);

        // Every start requests a pass, which delivers messages queued while stopped.
        requestRender();

        showStartupDialog();
    }

    @Override
    public void onStop() {
        super.onStop();
        dispatchLifecycle(5);
        unregisterConnectivity();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        dispatchLifecycle(3);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        dispatchLifecycle(8);
        if (!hasFocus) {
            hideKeyboard();
        }
    }

    public void requestViewFocus() {
        if (focusView != null) {
            focusView.requestFocus();
        }
    }

    public void deliverPendingMessages() {
        // Messages stay queued when not started. runRender still clears renderScheduled, so the
        // next requestRender, such as the one in onStart, delivers them.
        if (!isStarted()) {
            return;
        }

        // Fragments added by earlier commits must be attached before the messages are handled and
        // dispatched to them.
        getSupportFragmentManager().executePendingTransactions();

        ArrayList<Integer> messageIds = pendingMessageIds;
        ArrayList<Bundle> messageArgs = pendingMessageArgs;

        int messageCount = messageIds.size();
        for (int i = 0; i < messageCount; i++) {
            int messageId = messageIds.get(i);
            Bundle args = messageArgs.get(i);
            handleMessage2(messageId, args);
        }

        // onResumed runs before the fragment dispatch so that the secure lock is reset and can be
        // set again by the fragments in this pass.
        onResumed();

        dispatchMessagesToFragments(getSupportFragmentManager());

        restoreSecureFlag();
        initialized = true;

        // The queues are cleared only now, because the fragment dispatch reads the same lists.
        if (messageCount > 0) {
            messageIds.clear();
            messageArgs.clear();
        }
    }

    public final void dispatchMessagesToFragments(FragmentManager fragmentManager) {
        // This walks the tree depth first. Each added fragment's child manager runs its pending
        // commits, then every route fragment gets all queued messages in order, before its
        // children are visited.
        Map<String, Fragment> fragmentMap = FragmentHelper.getFragmentMap(fragmentManager);
        if (fragmentMap == null) {
            return;
        }

        ArrayList<Integer> messageIds = pendingMessageIds;
        ArrayList<Bundle> messageArgs = pendingMessageArgs;

        int messageCount = messageIds.size();
        for (Map.Entry<String, Fragment> f : fragmentMap.entrySet()) {
            Fragment fragment = f.getValue();
            if (fragment != null && fragment.isAdded()) {
                FragmentManager childFragmentManager = FragmentHelper.getChildManager(fragment);
                if (childFragmentManager != null) {
                    childFragmentManager.executePendingTransactions();
                }

                BaseRouteFragment routeFragment = fragment instanceof BaseRouteFragment ? (BaseRouteFragment) fragment : null;
                if (routeFragment != null) {
                    for (int i = 0; i < messageCount; i++) {
                        int messageId = messageIds.get(i);
                        Bundle args = messageArgs.get(i);
                        routeFragment.onResultReceived(messageId, args);
                    }
                    // notifyListenersShown comes before the child fragments' pass and
                    // notifyListenersHidden after it, so the two calls bracket the dispatch of the
                    // whole subtree.
                    routeFragment.notifyListenersShown();
                } else if (fragment instanceof AppDialogFragment && ((AppDialogFragment) fragment).hasDialogView()) {
                    // A shown dialog follows the pass too, such as one a change of connectivity
                    // asks for.
                    ((AppDialogFragment) fragment).updateViews();
                }

                if (childFragmentManager != null) {
                    dispatchMessagesToFragments(childFragmentManager);
                }

                if (routeFragment != null) {
                    routeFragment.notifyListenersHidden();
                    // Route fragments visible to the user are marked with dispatchPending after
                    // the pass.
                    if (routeFragment.getUserVisibleHint()) {
                        routeFragment.dispatchPending = true;
                    }
                }
            }
        }
    }

    // Forwards a lifecycle event code to every route fragment.
    public final void dispatchLifecycle(final int actionId) {
        // FragmentFinder walks the fragments of the manager; only BaseRouteFragment instances
        // receive the code.
        FragmentFinder.forEachFragment(getSupportFragmentManager(), fragment -> {
            if (fragment instanceof BaseRouteFragment) {
                ((BaseRouteFragment) fragment).dispatchAction(actionId);
            }
        });
    }

    public BaseRouteFragment getCurrentFragment() {
        return currentFragment;
    }

    public final HashSet<String> loadGrantedPermissions() {
        // This starts as the shared empty set; a new set is made only once the
        // requested-permission list has been read.
        HashSet<String> granted = noPermissions;
        String[] requestedPermissions;
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS);
            requestedPermissions = packageInfo.requestedPermissions;
            if (requestedPermissions == null) {
                return granted;
            }

            granted = new HashSet<>(requestedPermissions.length);
        } catch (Exception e) {
            return granted;
        }
        // A failure partway through the check returns the grants collected so far, not an empty
        // set.
        try {
            for (String requestedPermission : requestedPermissions) {
                if (PermissionUtils.isGranted(this, requestedPermission)) {
                    granted.add(requestedPermission);
                }
            }
        } catch (Exception e) {
            // keep the permissions collected so far
        }
        return granted;
    }

    /**
     * IDs not listed here are ignored by the activity but still reach the route fragments. The
     * update and SMS cases read their arguments without a null check, so posters must supply them.
     */
    public void handleMessage2(int messageId, Bundle messageArgs) {
        switch (messageId) {
            case R.id.message_open_check_update_dialog:
                String whatsNewString = messageArgs.getString("ARG_WHATS_NEW_TEXT");
                OptionalUpdateDialog.showWhatsNew(getSupportFragmentManager(), whatsNewString);
                break;
            case R.id.message_open_force_update_dialog:
                ForceUpdateDialog.show(getSupportFragmentManager());
                break;
            // The share notification's tap: the running share's progress, in its dialog.
            case R.id.message_show_sharing_progress:
                ShareDialogFragment.newFactory().build().show(getSupportFragmentManager(), null);
                break;
            case R.id.message_open_default_sms_app_dialog:
                String appPackage = messageArgs.getString("appPackage");
                // Below KitKat the message is consumed without showing a dialog.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    DefaultSmsDialog.showDefaultSmsDialog(getSupportFragmentManager(), appPackage);
                }
                break;
            case R.id.message_show_dialog:
                try {
                    // Any failure to load, create or add the class is rethrown as a
                    // RuntimeException, which ends the pass before the queues are cleared.
                    Fragment dialogFragment = (Fragment) Class.forName(messageArgs.getString("class")).newInstance();
                    dialogFragment.setArguments(messageArgs.getBundle("args"));
                    getSupportFragmentManager().beginTransaction().add(dialogFragment, messageArgs.getString("tag")).commit();
                    break;
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
        }
    }

    /**
     * Dismisses the arrow pop-up shown anywhere in the activity's fragment tree, if there is one.
     */
    public void dismissPopup() {
        Fragment popup = FragmentFinder.findFragment(getSupportFragmentManager(),
                fragment -> fragment instanceof ArrowPopupFragment);
        if (popup != null) {
            ((ArrowPopupFragment) popup).dismiss();
        }
    }

    public final boolean hasOverlayFragment() {
        // A dismissed dialog is no overlay, though its fragment is still found until its removal runs.
        return FragmentFinder.anyFragment(getSupportFragmentManager(),
                fragment -> fragment instanceof ArrowPopupFragment
                        || fragment instanceof AppDialogFragment && !((AppDialogFragment) fragment).dismissed);
    }

    /**
     * Subclasses must override this for every tag passed to showFragment that the fragment manager
     * does not already hold.
     */
    public BaseRouteFragment createFragment(String tag) {
        throw new IllegalStateException("not implemented for tag = " + tag);
    }
}
