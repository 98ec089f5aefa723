/*
 * Builds the upload preferences off the main thread and hands each result to a screen. register
 * starts the loader under a fixed id through the listener's LoaderManager, and every finished load
 * reaches setModel. Because the loader watches the app users URI, a change there brings another
 * load and a fresh holder.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import com.brirotix.R;

/**
 * Loads the active user's upload preferences into a ComponentHolder, and loads them again when the
 * app users change, for example after the preferences were saved.
 */
public class UploadSettingsSource extends AsyncLoader<ComponentHolder> {

    public interface Listener {
        Context getContext();

        LoaderManager getLoaderManager();

        void setModel(ComponentHolder uploadSettings);
    }

    /**
     * initLoader reuses a loader already running under this id, so a repeated register, for
     * example after recreation, reconnects to it instead of starting another load.
     */
    public static void register(Listener listener) {
        listener.getLoaderManager().initLoader(R.id.loader_upload_settings, null,
                new LoaderManager.LoaderCallbacks<ComponentHolder>() {
                    @Override
                    public Loader<ComponentHolder> onCreateLoader(int id, Bundle args) {
                        return new UploadSettingsSource(listener.getContext());
                    }

                    @Override
                    public void onLoadFinished(Loader<ComponentHolder> loader, ComponentHolder uploadSettings) {
                        listener.setModel(uploadSettings);
                    }

                    @Override
                    public void onLoaderReset(Loader<ComponentHolder> loader) {
                    }
                });
    }

    public UploadSettingsSource(Context context) {
        super(context);
        observeUri(CollectionSortColumns.APP_USERS.uri);
    }

    @Override
    public ComponentHolder loadInBackground(ComponentHolder data, int reasons) {
        // A new holder on every load; the previous data and the reasons passed in are not used.
        ComponentHolder uploadSettings = new ComponentHolder();
        uploadSettings.holder = SyncPreparer.from(getContext());
        return uploadSettings;
    }
}
