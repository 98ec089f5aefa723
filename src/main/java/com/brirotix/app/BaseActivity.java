/*
 * Base AppCompat activity that keeps its lifecycle state in plain flags (started, resumed,
 * destroyed, restored), posts runnables through the content view, and calls the registered
 * StartStopListener objects on each start and stop. Every context it gets goes through
 * BaseApplication.createLocalizedContext. Activity results not claimed by the result registry are
 * sent to every fragment with the lower 16 bits of the code. The posting methods need onCreate to
 * have set contentView first.
 */
package com.brirotix.app;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.appsflyer.AppsFlyerLib;

import java.util.ArrayList;

import unnamed.AppLog;
import unnamed.FragmentFinder;
import unnamed.FragmentHelper;
import unnamed.ItemSelectionListener;
import unnamed.StartStopListener;
import unnamed.ViewUtils;

public abstract class BaseActivity extends AppCompatActivity implements ItemSelectionListener {

    /**
     * Created on the first registration; listeners are called in the order they were added.
     */
    public ArrayList<StartStopListener> lifecycleListeners;
    public ViewGroup contentView;
    public ConnectivityManager connectivityManager;
    public boolean destroyed;
    public boolean started;
    public boolean resumed;
    /**
     * True when the activity was recreated from a retained instance, until the first onResume
     * clears it.
     */
    public boolean restored;

    public final ViewGroup getContentView() {
        return contentView;
    }

    public final boolean isNotSupported() {
        return !FragmentHelper.isActivityStateSaved(this);
    }

    public final boolean wasDestroyed() {
        return destroyed;
    }

    public final boolean isResumed2() {
        return resumed;
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isRestored() {
        return restored;
    }

    public final boolean isNetworkConnected() {
        if (connectivityManager == null) {
            connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public final void post2(Runnable action) {
        contentView.post(action);
    }

    public final void postDelayed(Runnable action, long delayMillis) {
        contentView.postDelayed(action, delayMillis);
    }

    /**
     * Unlike post2, this hands the action to ViewUtils.runWhenAttached instead of posting it
     * directly.
     */
    public final void postWhenReady(Runnable action) {
        ViewUtils.runWhenAttached(contentView, action);
    }

    /**
     * removeCallbacks drops every queued copy of the action, so at most one copy is pending
     * afterwards.
     */
    public final void repost(Runnable action) {
        contentView.removeCallbacks(action);
        contentView.post(action);
    }

    public final void removeCallback(Runnable action) {
        contentView.removeCallbacks(action);
    }

    @Override
    public void attachBaseContext(Context base) {
        base = BaseApplication.createLocalizedContext(base);
        super.attachBaseContext(base);
    }

    @Override
    public final void onResult(StartStopListener listener) {
        // Null is ignored and duplicates are kept, so a listener added twice is called twice on
        // each start and stop.
        if (listener != null) {
            if (lifecycleListeners == null) {
                lifecycleListeners = new ArrayList<>();
            }
            lifecycleListeners.add(listener);
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // A fragment's own request (Fragment.startActivityForResult) goes through the activity's
        // result registry, under a code of the registry's, and back to that fragment with its code.
        if (getActivityResultRegistry().dispatchResult(requestCode, resultCode, data)) {
            return;
        }
        // An unclaimed result goes to every fragment after its manager's pending commits run. For
        // example, request code 0x10003 reaches each fragment as 3.
        FragmentFinder.forEachFragment(getSupportFragmentManager(), item -> {
            FragmentHelper.executePending(item.getFragmentManager());
            // the lower 16 bits carry the fragment's own request code
            item.onActivityResult(requestCode & 0xFFFF, resultCode, data);
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        contentView = (ViewGroup) findViewById(android.R.id.content);

        // The AppsFlyer SDK is started only when App reports both a primary build and a release
        // build.
        if (App.isPrimaryBuild() && App.isReleaseBuild()) {
            AppsFlyerLib.getInstance().start(this, "YOUR_APPSFLYER_DEV_KEY");
        }

        // onRetainCustomNonConfigurationInstance always returns a non-null object, so any
        // recreation after a configuration change sets restored.
        restored = getLastCustomNonConfigurationInstance() != null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Uri referrer = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 ? getReferrer() : null;
        AppLog.info("Lifecycle", "activity new intent: %s referrer=%s", getClass().getName(), referrer);
        AppLog.info("Lifecycle", "    intent=%s", AppLog.toLoggable(intent));
        AppLog.info("Lifecycle", "    extras=%s", AppLog.toLoggable(intent != null ? intent.getExtras() : null));
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onStateNotSaved runs before resumed is set, so by the time callers see resumed as true,
        // the fragment manager no longer treats the state as saved.
        onStateNotSaved();

        resumed = true;
        restored = false;
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        return new Object();
    }

    @Override
    public void onStart() {
        // The size is read once, before the fragments start, so a listener added while this start
        // runs (by a fragment that starts with it, or during the loop) is first called on the next
        // start.
        int c = lifecycleListeners != null ? lifecycleListeners.size() : 0;
        super.onStart();

        started = true;

        ArrayList<StartStopListener> lifecycleListeners = this.lifecycleListeners;
        for (int i = 0; i < c; i++) {
            lifecycleListeners.get(i).onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        started = false;

        ArrayList<StartStopListener> lifecycleListeners = this.lifecycleListeners;
        // Here the size is read after super.onStop, so every listener registered so far gets
        // onStop.
        int c = lifecycleListeners != null ? lifecycleListeners.size() : 0;
        for (int i = 0; i < c; i++) {
            lifecycleListeners.get(i).onStop();
        }
    }
}
