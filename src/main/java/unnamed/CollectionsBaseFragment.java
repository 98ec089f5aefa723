/*
 * Loads a MediaListState through the fragment's LoaderManager and gives subclasses access to its
 * maps and flags. The loader starts once the activity is created, and reload restarts it. Each
 * finished load replaces loaderData, calls the onDataLoaded hook and then invalidateViews. Every
 * accessor copes with a null loaderData by returning null or a default.
 */
package unnamed;

import android.os.Bundle;
import android.util.LongSparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.brirotix.R;
import com.brirotix.app.App;

public abstract class CollectionsBaseFragment extends BaseRouteFragment
        implements LoaderManager.LoaderCallbacks<MediaListState>
{
    public MediaListState loaderData;

    public MediaListState getLoaderData() { return loaderData; }
    /**
     * Returns the pendingById map, not itemsById, and returns null until a load has delivered
     * data.
     */
    public LongSparseArray<MediaContainer> getCollections() { return loaderData != null ? loaderData.pendingById : null; }
    public final MediaContainer getItemById(final long id) { return loaderData != null && loaderData.itemsById != null ? loaderData.itemsById.get(id) : null; }
    public LongSparseArray<MediaContainer> getItems() { return loaderData != null ? loaderData.itemsById : null; }

    /**
     * Outside the alt build, loading is always allowed. In the alt build, the fragment must be
     * attached and hold storage permission.
     */
    public boolean isReadyToLoad() { return !App.isAltBuild() || (isAdded() && PermissionUtils.hasStoragePermission(getContext())); }
    public boolean isComplete() { return loaderData != null && loaderData.isLoaded; }
    /**
     * A null state, a null map and a map of size zero all count as empty.
     */
    public boolean isEmpty() { return loaderData == null || loaderData.itemsById == null || loaderData.itemsById.size() == 0; }
    /**
     * Also true when the loaded data is marked dirty, even if it has items.
     */
    public boolean needsReload() { return  loaderData == null || loaderData.itemsById == null || loaderData.isDirty; }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // initLoader reuses a loader that already exists under this id, so recreating the activity
        // does not start a second load.
        getLoaderManager().initLoader(R.id.loader_mi_collections_list, null, this);
    }

    @NonNull
    @Override
    public Loader<MediaListState> onCreateLoader(final int id, @Nullable final Bundle args)
    {
        // The id and args are ignored, so initLoader and restartLoader both get this same kind of
        // loader.
        return new DeviceFolderLoader(getContext());
    }

    @Override
    public void onLoadFinished(@NonNull final Loader<MediaListState> loader, @Nullable final MediaListState data)
    {
        // The data may be null, and every getter then returns null. onDataLoaded runs before
        // invalidateViews so subclasses can update their state first.
        loaderData = data;
        onDataLoaded();
        invalidateViews();
    }

    /**
     * Empty hook for subclasses. It is called with loaderData already set and before the views are
     * invalidated.
     */
    public void onDataLoaded() {}

    /**
     * Loads the list again from the database, as after a change that the loader does not watch.
     */
    public final void reload()
    {
        // restartLoader drops the current loader for this id and builds a new one through
        // onCreateLoader. Its result arrives in onLoadFinished.
        getLoaderManager().restartLoader(R.id.loader_mi_collections_list, null, this);
    }

    public void updatePrefs()
    {
        TaskScheduler.getInstance().finishType13(true);
        TaskScheduler.getInstance().finishType14(false);
    }

    /**
     * Does nothing, so loaderData keeps the last delivered state after a reset.
     */
    @Override
    public final void onLoaderReset(@NonNull final Loader<MediaListState> loader)
    {
    }
}
