package unnamed;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.loader.content.AsyncTaskLoader;

import java.util.ArrayList;

/**
 * A loader that loads on a background thread and loads again when one of its observed uris
 * changes. Subclasses implement load; reload asks for a new load and passes its reason flags, ORed
 * together, to the next load.
 */
public abstract class AsyncLoader<T> extends AsyncTaskLoader<T> {

    public final ArrayList<Uri> observedUris = new ArrayList<>();

    public ContentObserver observer;

    /** The last result delivered, handed to the next load. */
    public T data;

    /** Reason flags gathered by reload since the last load started. */
    public int pendingReasons;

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

    /** Observes uri and its descendants while the loader is started. */
    public final void observeUri(Uri uri) {
        observedUris.add(uri);
        if (observer != null) {
            getContext().getContentResolver().registerContentObserver(uri, true, observer);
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
        onContentChanged();
    }

    @Override
    public T loadInBackground() {
        int reasons;
        synchronized (this) {
            reasons = pendingReasons;
            pendingReasons = 0;
        }
        return loadInBackground(data, reasons);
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
        data = null;
    }
}
