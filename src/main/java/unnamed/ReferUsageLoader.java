package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import com.brirotix.R;

/**
 * Loads the refer usage quota stored in the key-value store. It reloads whenever
 * CollectionSortColumns.REFERRAL_USAGE.uri changes.
 */
public final class ReferUsageLoader extends AsyncLoader<StorageQuota> {

    public interface ReferUsageHost {
        LoaderManager getLoaderManager();
        Context getContext();

        void onReferUsageLoaded(StorageQuota referedUsage);
    }

    public static void startReferUsageLoader(final ReferUsageHost host) {
        host.getLoaderManager().initLoader(R.id.loader_refer_friend, null,
                createLoaderCallbacks(host));
    }

    public static LoaderManager.LoaderCallbacks<StorageQuota> createLoaderCallbacks(final ReferUsageHost host) {
        return new LoaderManager.LoaderCallbacks<StorageQuota>() {
            @Override
            public void onLoadFinished(Loader<StorageQuota> loader, StorageQuota data) {
                host.onReferUsageLoaded(data);
            }

            @Override
            public void onLoaderReset(Loader<StorageQuota> loader) {
            }

            @Override
            public Loader<StorageQuota> onCreateLoader(int id, Bundle args) {
                return new ReferUsageLoader(host.getContext());
            }
        };
    }

    public ReferUsageLoader(Context context) {
        super(context);
        observeUri(CollectionSortColumns.REFERRAL_USAGE.uri);
    }

    @Override
    public StorageQuota loadInBackground(StorageQuota previousData, int flags) {
        // Reuses the cached quota unless none exists yet or flag bit 1 is set. onUriChanged passes
        // 1 to force a fresh read.
        if (previousData == null || (flags & 1) != 0)
            return loadReferUsage();
        else
            return previousData;
    }

    @Override
    public void onStartLoading() {
        super.onStartLoading();

        // Submits a sync task on every start, even when cached data will be reused.
        SyncManager.getInstance().submitRequest(new ReferUsageSyncTask());
    }

    @Override
    public void onUriChanged(Uri changedUri) {
        reload(1);
    }

    public final StorageQuota loadReferUsage() {
        String json = SettingsStore.getStringValue11(SyncManager.getInstance().getActiveDatabase());
        // Never returns null. Missing or unparsable JSON yields an empty StorageQuota.
        if (json == null)
            return new StorageQuota();

        StorageQuota result = null;
        try {
            result = StorageQuota.fromJson(json);
        } catch (MalformedDataException exception) {
            AppLog.warn("ReferUsageLoader", "An error occurred when parsing a refer usage", exception);
        }

        return result != null ? result : new StorageQuota();
    }
}
