package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.brirotix.R;

/**
 * The base of a details panel for one media item: it loads the item's metadata, from the cloud by
 * its remote id or from a local file, binds it when it arrives, and looks up the address of the
 * place where the item was taken.
 */
public abstract class BaseDetailFragment extends BaseRouteFragment {
    private static final String ARG_REMOTE_ID = "remoteId";
    private static final String ARG_LOCAL_FILE = "localFile";
    private static final String ARG_DRIVE_ID = "driveId";

    /**
     * Null until the metadata is loaded.
     */
    public MediaDetailsInfo metadata;

    public final LoaderManager.LoaderCallbacks<MediaDetailsInfo> metadataCallbacks = new LoaderManager.LoaderCallbacks<MediaDetailsInfo>() {
        @Override
        public Loader<MediaDetailsInfo> onCreateLoader(int id, Bundle args) {
            Context context = getContext();
            Uri localFile = getArguments() != null ? (Uri) getArguments().getParcelable(ARG_LOCAL_FILE) : null;
            if (localFile != null) {
                return new UriMetadataLoader(context, new DecoderClient(context), localFile);
            }
            return new SyncMetaDataLoader(context, getLongArgument(ARG_REMOTE_ID, Long.MIN_VALUE), getLongArgument(ARG_DRIVE_ID, Long.MIN_VALUE));
        }

        @Override
        public void onLoadFinished(Loader<MediaDetailsInfo> loader, MediaDetailsInfo data) {
            metadata = data;
            if (data != null) {
                bindData();
            }
            updateActionBar();
        }

        @Override
        public void onLoaderReset(Loader<MediaDetailsInfo> loader) {
        }
    };

    public final LoaderManager.LoaderCallbacks<String> locationCallbacks = new LoaderManager.LoaderCallbacks<String>() {
        @Override
        public Loader<String> onCreateLoader(int id, Bundle args) {
            return new LocationLoader(getContext(), args);
        }

        @Override
        public void onLoadFinished(Loader<String> loader, String address) {
            showLocation(new LocationInfo(address));
        }

        @Override
        public void onLoaderReset(Loader<String> loader) {
        }
    };

    public final Bundle arguments() {
        if (getArguments() == null) {
            setArguments(new Bundle());
        }
        return getArguments();
    }

    /**
     * Loads the metadata of the cloud item with this id; Long.MIN_VALUE for none.
     */
    public void setRemoteId(long remoteId) {
        arguments().putLong(ARG_REMOTE_ID, remoteId);
        arguments().remove(ARG_LOCAL_FILE);
        if (getActivity() != null) {
            LoaderManager.getInstance(this).restartLoader(R.id.loader_meta_data, null, metadataCallbacks);
        }
    }

    /**
     * Loads the metadata of the file on the device at this uri.
     */
    public void setLocalFile(Uri localFile) {
        arguments().putParcelable(ARG_LOCAL_FILE, localFile);
        if (getActivity() != null) {
            LoaderManager.getInstance(this).restartLoader(R.id.loader_meta_data, null, metadataCallbacks);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LoaderManager loaderManager = LoaderManager.getInstance(this);
        loaderManager.initLoader(R.id.loader_meta_data, null, metadataCallbacks);
        loaderManager.initLoader(R.id.loader_meta_data_location, null, locationCallbacks);
    }

    /**
     * Looks the address up again for the coordinates in args ("latitude" and "longitude").
     */
    public final void restartLocationLoader(Bundle args) {
        LoaderManager.getInstance(this).restartLoader(R.id.loader_meta_data_location, args, locationCallbacks);
    }

    public abstract void bindData();

    public abstract void showLocation(LocationInfo location);

    /**
     * Subclasses set up the toolbar for the panel; called again whenever the metadata arrives.
     */
    public void updateActionBar() {
    }

    /**
     * Subclasses undo what updateActionBar set up.
     */
    public void resetActionBar() {
    }
}
