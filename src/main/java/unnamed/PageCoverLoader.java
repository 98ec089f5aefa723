/*
 * Loads, off the main thread, what a cover screen for one drive page needs: the page's item stats,
 * its cover data, a section title and the cover's initial rect. startCoverLoader registers the
 * loader with the fragment's LoaderManager under a fixed id, and passes each finished result to
 * the callback. The constructor also passes the styles URI and the font-cache change URI to
 * observeUri.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import com.brirotix.R;

import java.util.ArrayList;

public final class PageCoverLoader
        extends AsyncLoader<CoverResult> {
    public final long accountId;
    public final long pageId;

    public PageCoverLoader(Context context, long accountId, long pageId) {
        super(context);
        this.accountId = accountId;
        this.pageId = pageId;
        observeUri(MidriveStyles.getStylesContentUri());
        observeUri(FontCache.CHANGE_URI);
    }

    public static void startCoverLoader(BaseRouteFragment fragment, final long accountId, final long pageId, final ResultCallback<CoverResult> callback) {
        // initLoader reuses a live loader with this id. In that case onCreateLoader is not called,
        // and the accountId and pageId of a later call are ignored.
        fragment.getLoaderManager().initLoader(R.id.loader_add_cover_tablet, null, new LoaderManager.LoaderCallbacks<CoverResult>() {
            @Override
            public Loader<CoverResult> onCreateLoader(int id, Bundle args) {
                return new PageCoverLoader(fragment.getContext(), accountId, pageId);
            }

            @Override
            public void onLoaderReset(Loader<CoverResult> loader) {
            }

            @Override
            public void onLoadFinished(Loader<CoverResult> loader, CoverResult coverResult) {
                callback.onResult(coverResult);
            }
        });
    }


    @Override
    public CoverResult loadInBackground(CoverResult coverResult, int i) {
        // Items are added in a fixed order: the stats wrapper first, then the cover item.
        CoverResult result = new CoverResult();
        result.items = new ArrayList();

        CoverData loadCover = CoverLoader.loadCover(getContext(), this.accountId, this.pageId);

        long longValue;
        if (loadCover.coverItemId != null) {
            longValue = loadCover.coverItemId.longValue();
        } else {
            // A null coverItemId is passed on to ItemStatsLoader as Long.MIN_VALUE.
            longValue = Long.MIN_VALUE;
        }

        ItemStats itemStats = ItemStatsLoader.load(getContext(), 4, this.accountId, new long[]{this.pageId}, null, longValue);
        CoverData coverData = loadCover;

        result.items.add(new WrappedItem(itemStats));
        result.items.add(new CoverItem(coverData));
        // The title is null when no page row matches pageId.
        result.title = getSectionTitle(getContext(), this.pageId);
        result.initialRect = coverData.coverRect;
        return result;
    }

    public final String getSectionTitle(Context context, long pageId) {
        // Queries the page row with this id for its position and name, and blocks for the first
        // result. blockingFirst(null) gives null when the query completes without a row.
        MiDrivePage page = (MiDrivePage) new ContentQuery(context, CollectionSortColumns.DRIVE_PAGES.uri)
                .where(MiDrivePageColumns.idColumn.eq(pageId))
                .observeList(new MediaRow(MiDrivePageColumns.positionColumn, MiDrivePageColumns.nameColumn))
                .map(MiDrivePage::new)
                .blockingFirst(null);

        if (page == null) {
            return null;
        }
        // A page without a name gets a numbered title. Position is 0-based, so position 2 is shown
        // as section 3.
        if (!NullSafeStrings.isEmpty(page.getName())) {
            return page.getName();
        } else {
            return context.getString(R.string.mi_drive_pages_section_title, new Object[]{Integer.valueOf(page.getPosition() + 1)});
        }
    }
}
