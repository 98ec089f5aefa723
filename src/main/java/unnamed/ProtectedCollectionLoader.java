/*
 * Loader that builds a two-flag ToggleState in the background: visible comes from hasDeviceFolders
 * and enabled from isFolderFeatureEnabled. startLoader registers it with the host's LoaderManager
 * under a fixed id, and the callbacks pass each finished result to the host through
 * onSummaryLoaded.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.brirotix.R;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

public final class ProtectedCollectionLoader extends AsyncLoader<ToggleState> {

    public ProtectedCollectionLoader(Context context) {
        super(context);
    }

    @Override
    public ToggleState loadInBackground(ToggleState data, int flags) {
        // Ignores the previous data and the flags; every load builds a fresh state.
        ToggleState s = new ToggleState();
        s.visible = DeviceFolderLoader.hasDeviceFolders(getContext());
        s.enabled = DeviceFolderLoader.isFolderFeatureEnabled(getContext());

        return s;
    }

    public static LoaderManager.LoaderCallbacks<ToggleState> createLoaderCallbacks(SummaryHost host) {
        return new LoaderManager.LoaderCallbacks<ToggleState>() {
            @Override
            public Loader<ToggleState> onCreateLoader(int id, Bundle args) {
                return new ProtectedCollectionLoader(host.getContext());
            }

            @Override
            public void onLoadFinished(Loader<ToggleState> loader, ToggleState data) {
                host.onSummaryLoaded(data);
            }

            @Override
            public void onLoaderReset(Loader<ToggleState> loader) {

            }
        };
    }

    public static void startLoader(SummaryHost host) {
        // initLoader reuses a loader already registered under this id instead of creating a second
        // one.
        host.getLoaderManager().initLoader(
                R.id.loader_protected_collection_summary,
                null,
                createLoaderCallbacks(host)
        );
    }

    public interface SummaryHost {

        Context getContext();

        LoaderManager getLoaderManager();

        void onSummaryLoaded(ToggleState state);
    }
}
