/*
 * Reads, in the background, whether the device folder with local path /DCIM/Camera is enabled,
 * returning a Flags that stays enabled unless a matching row's state has bit 0x400 set.
 * startLoading registers the callbacks from createCallbacks under a fixed id with the host's
 * LoaderManager. Those callbacks build the loader from the host's application context and pass
 * each result to onFolderInfoLoaded.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import com.brirotix.R;

public class CameraFolderInfoLoader extends AsyncLoader<Flags> {

    public interface CameraHost {
        LoaderManager getSupportLoaderManager();

        Context getApplicationContext();

        void onFolderInfoLoaded(Flags info);
    }

    public CameraFolderInfoLoader(Context context) {
        super(context);

        observeUri(CollectionSortColumns.DEVICE_FOLDERS.uri);
    }

    @Override
    public Flags loadInBackground(Flags info, int sortOrder) {
        Flags folderInfo = new Flags();

        Cursor cursor = new QueryBuilder()
                .whereInArray("device_folder_local_path",
                        new Object[]{"/DCIM/Camera"})
                .queryWithContext(getContext(), CollectionSortColumns.DEVICE_FOLDERS.uri,
                        new String[]{"device_folder_state"});

        // Set before the loop, so a query with no matching rows yields enabled.
        folderInfo.enabled = true;

        try {
            // Any matching folder whose state has flag 0x400 set clears the enabled flag.
            while (cursor.moveToNext()) {
                // Column 0 is device_folder_state, the only projected column.
                int state = cursor.getInt(0);
                if (0 != (state & 0x400)) {
                    folderInfo.enabled = false;
                    break;
                }
            }
        } finally {
            cursor.close();
        }

        return folderInfo;
    }

    public static void startLoading(CameraHost host) {
        // initLoader reuses a loader already registered under this id rather than starting a new
        // one.
        host.getSupportLoaderManager().initLoader(R.id.loader_camera_folder_info, null,
                createCallbacks(host));
    }

    public static LoaderManager.LoaderCallbacks<Flags> createCallbacks(final CameraHost host) {
        return new LoaderManager.LoaderCallbacks<Flags>() {
            @Override
            public Loader<Flags> onCreateLoader(int id, Bundle args) {
                return new CameraFolderInfoLoader(host.getApplicationContext());
            }

            @Override
            public void onLoadFinished(Loader<Flags> loader, Flags data) {
                host.onFolderInfoLoaded(data);
            }

            @Override
            public void onLoaderReset(Loader<Flags> loader) {

            }
        };
    }
}
