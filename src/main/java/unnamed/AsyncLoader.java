package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.loader.content.AsyncTaskLoader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;

/**
 * A loader that loads on a background thread and loads again when one of its observed uris
 * changes or one of its observed actions is broadcast locally. Subclasses implement load; reload asks for a new load and passes its reason flags, ORed
 * together, to the next load.
 */
public abstract class AsyncLoader<T> extends AsyncTaskLoader<T> {

    public final ArrayList<Uri> observedUris = new ArrayList<>();

    public ContentObserver observer;

    public final IntentFilter observedActions = new IntentFilter();

    public BroadcastReceiver actionReceiver;

    /** The last result delivered, handed to the next load. */
    public T data;

    /** Reason flags gathered by reload since the last load started. */
    public int pendingReasons;

    /**
     * Reason flags taken by loads whose result was not delivered (a reload cancelled or overtook
     * them); the next load takes them again.
     */
    public int undeliveredReasons;

    public AsyncLoader(Context context) {
        super(context);
    }

    /**
     * Loads on a background thread.
     *
     * @param data the previous result, or null before the first one
     * @param reasons the reload flags gathered since the last load, 0 for a plain load
     */
    public abstract T loadInBackground(T data, int reasons);

    /**
     * Called on the background thread with each loaded result; what it returns is delivered. The
     * default returns the result as it is.
     */
    public T withFlags(T data) {
        return data;
    }

    /** Observes uri and its descendants while the loader is started. */
    public final void observeUri(Uri uri) {
        observedUris.add(uri);
        if (observer != null) {
            getContext().getContentResolver().registerContentObserver(uri, true, observer);
        }
    }

    /** Loads again when a local broadcast with this action is sent while the loader is started. */
    public final void observeAction(String action) {
        observedActions.addAction(action);
        if (actionReceiver != null) {
            LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getContext());
            manager.unregisterReceiver(actionReceiver);
            manager.registerReceiver(actionReceiver, observedActions);
        }
    }

    /** Called on the main thread when an observed uri changes. The default loads again. */
    public void onUriChanged(Uri uri) {
        onContentChanged();
    }

    public final void reload(int reason) {
        synchronized (this) {
            pendingReasons |= reason;
        }
        // Loader's own, so that subclasses may override onContentChanged with a reload.
        super.onContentChanged();
    }

    @Override
    public T loadInBackground() {
        int reasons;
        synchronized (this) {
            reasons = pendingReasons | undeliveredReasons;
            pendingReasons = 0;
            undeliveredReasons = reasons;
        }
        return withFlags(loadInBackground(data, reasons));
    }

    /** Called as a load's result is delivered: the reasons it took are done. */
    @Override
    public void commitContentChanged() {
        super.commitContentChanged();
        synchronized (this) {
            undeliveredReasons = 0;
        }
    }

    @Override
    public void deliverResult(T result) {
        if (isReset()) {
            return;
        }
        data = result;
        if (isStarted()) {
            super.deliverResult(result);
        }
    }

    @Override
    protected void onStartLoading() {
        if (observer == null) {
            observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
                @Override
                public void onChange(boolean selfChange, Uri uri) {
                    onUriChanged(uri);
                }
            };
            for (Uri uri : observedUris) {
                getContext().getContentResolver().registerContentObserver(uri, true, observer);
            }
        }
        if (actionReceiver == null && observedActions.countActions() > 0) {
            actionReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    onContentChanged();
                }
            };
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(actionReceiver, observedActions);
        }
        if (data != null) {
            deliverResult(data);
        }
        if (takeContentChanged() || data == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        onStopLoading();
        if (observer != null) {
            getContext().getContentResolver().unregisterContentObserver(observer);
            observer = null;
        }
        if (actionReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(actionReceiver);
            actionReceiver = null;
        }
        data = null;
    }
}
