package unnamed;

import android.content.Context;

import androidx.loader.app.LoaderManager;

/**
 * A screen that starts a loader on its own loader manager and takes the loaded data of type T.
 */
public interface LoaderHost<T> {
    Context getContext();

    LoaderManager getLoaderManager();

    void onProfileLoaded(T data);
}
