package unnamed;

import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.brirotix.R;

/**
 * Chooses the cover of a whole drive: the cover and the grid of its items as BaseAddCoverFragment
 * shows them, with no page, and the choice handed on as a MiDriveCoverBuilder.
 */
public abstract class BaseCoverFragment extends BaseAddCoverFragment {

    /**
     * A drive's cover belongs to no page, so the page id stays unset.
     */
    public static Bundle createArguments(long miDriveId) {
        return newArguments(miDriveId, Long.MIN_VALUE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onActivityCreated();
    }

    /**
     * The drive's items and cover come from MiDriveItemsLoader; the page loader would find no page.
     */
    @Override
    public void startCoverLoader() {
        getLoaderManager().initLoader(R.id.loader_mi_drive_cover_items, null, new LoaderManager.LoaderCallbacks<LoadResult>() {
            @Override
            public Loader<LoadResult> onCreateLoader(int id, Bundle args) {
                return new MiDriveItemsLoader(getContext(), getBookId(), 0, -1);
            }

            @Override
            public void onLoadFinished(Loader<LoadResult> loader, LoadResult result) {
                CoverData data = new CoverData();
                data.items = result.items;
                data.coverItemId = result.cover != null ? result.cover.getId() : null;
                data.coverRect = result.thumbnailBounds;
                data.name = result.title;
                onCoverLoaded(data);
            }

            @Override
            public void onLoaderReset(Loader<LoadResult> loader) {
            }
        });
    }

    /**
     * Called once the activity exists and the cover has started loading.
     */
    public void onActivityCreated() {
    }

    @Override
    public void bindPresenter() {
        updateDoneButtonTitle();
    }

    /**
     * Sets the title of the button that saves the choice.
     */
    public abstract void updateDoneButtonTitle();

    @Override
    public void onNextButtonClick() {
        onSaveClicked();
    }

    public abstract void onSaveClicked();

    /**
     * The drive, the chosen item and its place in the cover; null while no item is chosen.
     */
    public MiDriveCoverBuilder getBuilder() {
        DrivePageBuilder item = getCoverItem();
        if (item == null) {
            return null;
        }
        return new MiDriveCoverBuilder()
                .setMiDriveId(getBookId())
                .setCoverItemId(item.getCoverItemId())
                .setCoverPosition(item.getCoverPosition());
    }
}
