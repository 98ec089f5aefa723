package unnamed;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

/**
 * A loader that loads its data in the background once started, keeps the result and hands the
 * kept result out again on later starts until the content changes.
 */
public abstract class DataLoader<T> extends AsyncTaskLoader<T> {

    public T data;

    public DataLoader(Context context) {
        super(context);
    }

    @Override
    public void onStartLoading() {
        if (data != null) {
            deliverResult(data);
        }
        if (takeContentChanged() || data == null) {
            forceLoad();
        }
    }

    @Override
    public void deliverResult(T result) {
        data = result;
        if (isStarted()) {
            super.deliverResult(result);
        }
    }

    @Override
    public void onStopLoading() {
        cancelLoad();
    }

    @Override
    public void onReset() {
        onStopLoading();
        data = null;
    }
}
