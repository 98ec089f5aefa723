/*
 * Loads storage figures in the background for a host screen: the summed capacity and free space of
 * the device's storage volumes, and the account's storage quota and remaining space. startLoader
 * registers the loader under a fixed id, and its callbacks pass each result to the host's
 * onUsageLoaded. The loader watches two content URIs and a storage-info broadcast action so it can
 * reload.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import com.brirotix.R;
import com.brirotix.devicefolders.spaceusage.SpaceUsageData;

import java.io.File;

public class SpaceUsageLoader extends AsyncLoader<SpaceUsageData> {
    public interface LoaderHost {
        Context getContext();
        LoaderManager getLoaderManager();
        void onUsageLoaded(SpaceUsageData usageData);
    }

    public static void startLoader(LoaderHost host) {
        // initLoader reuses an existing loader with this id, so repeated calls do not restart
        // loading; the new callbacks replace the old ones.
        host.getLoaderManager().initLoader(
                R.id.loader_usage_storage,
                null /* args */,
                createLoaderCallbacks(host));
    }

    public static LoaderManager.LoaderCallbacks createLoaderCallbacks(LoaderHost host) {
        return new LoaderManager.LoaderCallbacks<SpaceUsageData>() {
            @Override
            public Loader<SpaceUsageData> onCreateLoader(int id, Bundle args) {
                return new SpaceUsageLoader(host.getContext());
            }

            @Override
            public void onLoadFinished(Loader<SpaceUsageData> loader, SpaceUsageData usageData) {
                host.onUsageLoaded(usageData);
            }

            // The callbacks keep no data of their own, so a reset has nothing to release.
            @Override
            public void onLoaderReset(Loader<SpaceUsageData> loader) {
            }
        };
    }

    public SpaceUsageLoader(Context context) {
        super(context);

        observeUri(CollectionSortColumns.APP_USERS.uri);
        observeUri(MediaUris.getBaseUri());

        // Reload when the storage info is updated.
        observeAction("ACTION_STORAGE_INFO_UPDATED");
    }

    /**
     * Each load builds a fresh result, and the previous data and the flags are ignored.
     */
    @Override
    public SpaceUsageData loadInBackground(SpaceUsageData oldData, int unusedFlags) {
        SpaceUsageData.Builder data = new SpaceUsageData.Builder();
        fillStorageSizes(data);
        fillUsage(data);
        return data.build();
    }

    public final void fillStorageSizes(SpaceUsageData.Builder data) {
        String[] volumes = null;
        try {
            volumes = StorageVolumes.getVolumePaths(getContext());
        } catch (StorageException e) {
            // On failure, volumes stays null, so both secondary figures are reported as zero and
            // the load still completes.
            AppLog.error("SpaceUsageLoader", "cannot get volumes", e);
        }

        long secondaryTotal = 0;
        long secondaryFree = 0;
        if (volumes != null) {
            for (String path : volumes) {
                File file = new File(path);
                // Sizes of every listed path are summed; java.io.File reports 0 for a path that
                // names no partition.
                long total = file.getTotalSpace();
                long free = file.getFreeSpace();
                secondaryTotal += total;
                secondaryFree += free;
            }
        }
        data.setSecondaryTotalBytes(secondaryTotal)
                .setSecondaryFreeBytes(secondaryFree);
    }

    public final void fillUsage(SpaceUsageData.Builder data) {
        AccountManager accountManager = AccountManager.getInstance(getContext());

        long total = accountManager.getMaxStorageSpace();
        // Free space is derived: a quota of 100 with 120 used gives -20, which the clamp below
        // reports as 0. A negative quota is clamped to 0 too.
        long free = total - accountManager.getUsedStorageSpace();

        data.setTotalBytes(Math.max(0, total))
                .setFreeBytes(Math.max(0, free));
    }
}
