/*
 * Loads the sections (pages) of one drive in the background. startLoader registers the loader
 * under the rearrange-sections loader id and forwards each finished PagedState to the callback.
 * loadInBackground reads the drive's pages in position order into an id-indexed list, each with a
 * title and a computed cover column. It then reads the drive's count and calls
 * updateSectionSettings to patch per-page values from the drive items. Finally it sets the loading
 * flag from the hint preference. The pages, drive items and media items URIs are observed for
 * changes.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.brirotix.R;
import com.brirotix.util.text.Text;

public class PageSectionsLoader extends AsyncLoader<PagedState> {

    /**
     * Unnamed pages get a resource title built from index plus one, so index 0 shows as section 1.
     * Named pages use their name unchanged.
     */
    public static Text sectionTitle(String name, int index) {
        if (NullSafeStrings.isEmpty(name)) {
            return Text.ofResource(R.string.mi_drive_pages_section_title, index + 1);
        } else {
            return Text.ofString(name);
        }
    }

    /**
     * Accumulator for collect: stores each item under its id and returns the same list, so the
     * whole collect step fills one instance.
     */
    public static IdIndexedList<PagedItem> addSection(IdIndexedList<PagedItem> list, PagedItem item) throws Exception {
        list.addWithKey(item.id, item);
        return list;
    }

    public static void startLoader(Fragment fragment, long driveId, ResultCallback<PagedState> result) {
        // initLoader with a fixed id reuses an existing loader for this fragment rather than
        // creating a new one, and delivers that loader's result to these callbacks.
        fragment.getLoaderManager().initLoader(R.id.loader_rearrange_sections, null, new LoaderManager.LoaderCallbacks<PagedState>() {

            @Override
            public Loader<PagedState> onCreateLoader(int id, Bundle args) {
                return new PageSectionsLoader(fragment.getContext(), driveId);
            }

            @Override
            public void onLoadFinished(Loader<PagedState> loader, PagedState data) {
                result.onResult(data);
            }

            @Override
            public void onLoaderReset(Loader<PagedState> loader) { }
        });
    }

    public final long driveId;
    public final TipPreferences pageSettings;

    public PageSectionsLoader(Context context, long driveId) {
        super(context);
        this.driveId = driveId;
        pageSettings = new TipPreferences(context);
        observeUri(CollectionSortColumns.DRIVE_PAGES.uri);
        observeUri(CollectionSortColumns.DRIVE_ITEMS.uri);
        observeUri(CollectionSortColumns.MEDIA_ITEMS.uri);
    }

    /**
     * Runs a blocking query over this drive's items. For each row whose page id is found in
     * state.items, it copies the computed column into collapsed when the media type is 1, or into
     * visible when it is 2. Other types and unknown pages are ignored. state.items must already be
     * filled.
     */
    public final void updateSectionSettings(PagedState state) {
        Column expandedCount = Expression.expression().toColumn();
        new ContentQuery(getContext(), CollectionSortColumns.DRIVE_ITEMS.uri)
                .where(DriveItemsTable.driveIdColumn.eq(driveId))
                .select(DriveItemsTable.pageIdColumn, MediaColumns.MEDIA_TYPE)
                .observeList(new CursorReader<>(DriveItemsTable.pageIdColumn, MediaColumns.MEDIA_TYPE, expandedCount))
                .doOnNext(row -> {
                    long pageId = row.getLong(DriveItemsTable.pageIdColumn);
                    int type = row.getInt(MediaColumns.MEDIA_TYPE);
                    int collapsed = row.getInt(expandedCount);
                    PagedItem item = state.items.getById(pageId);
                    if (item != null) {
                        switch (type) {
                            case 1:
                                item.collapsed = collapsed;
                                break;
                            case 2:
                                item.visible = collapsed;
                                break;
                        }
                    }
                })
                .blockingSubscribe();
    }

    @Override
    public PagedState loadInBackground(PagedState previous, int pageCount) {
        PagedState state = new PagedState();
        // Builds a per-page column from two queries over this drive's items joined with media
        // items, both restricted to media ids below 10. The cover item's id is tested against the
        // page's own items, which are ordered by position, then column.
        Column sectionItemCount = DriveItemsTable.create(null)
                .join(DriveItemsTable.mediaItemJoin())
                .where(DriveItemsTable.driveIdColumn.eq(driveId).and(DriveItemsTable.driveItemIdColumn.eq(MiDrivePageColumns.coverItemIdColumn)).and(MediaColumns.ID.lessThan(10)))
                .wrapInParens(DriveItemsTable.itemIdColumn)
                .inSubquery(DriveItemsTable.create(null)
                        .join(DriveItemsTable.mediaItemJoin())
                        .where(DriveItemsTable.driveIdColumn.eq(driveId).and(DriveItemsTable.pageIdColumn.eq(MiDrivePageColumns.idColumn)).and(MediaColumns.ID.lessThan(10)))
                        .orderBy(
                                new OrderByClause(DriveItemsTable.positionColumn).asc(),
                                new OrderByClause(DriveItemsTable.columnColumn).asc()
                        )
                        .wrapInParens(DriveItemsTable.itemIdColumn))
                .toColumn();
        state.items = new ContentQuery(getContext(), CollectionSortColumns.DRIVE_PAGES.uri)
                .where(MiDrivePageColumns.driveIdColumn.eq(driveId))
                .orderBy(new OrderByClause(MiDrivePageColumns.positionColumn).asc())
                .observeList(new CursorReader<>(MiDrivePageColumns.idColumn, MiDrivePageColumns.positionColumn, MiDrivePageColumns.nameColumn, sectionItemCount))
                .map(row -> {
                    long id = row.getLong(MiDrivePageColumns.idColumn);
                    int position = row.getInt(MiDrivePageColumns.positionColumn);
                    String name = row.getString(MiDrivePageColumns.nameColumn);
                    Long visible = row.getNullableLong(sectionItemCount);
                    // The title is built from position, so an unnamed page at position 2 is titled
                    // section 3.
                    return new PagedItem(id, position, sectionTitle(name, position), visible);
                })
                .collect(new IdIndexedList<>(), PageSectionsLoader::addSection)
                .build();
        // If no drive row matches, firstOrDefault yields a count of 0.
        state.count = new ContentQuery(getContext(), CollectionSortColumns.DRIVES.uri)
                .where(DriveQueries.idColumn.eq(driveId))
                .observeList(new CursorReader<>(DriveQueries.countColumn))
                .map(row -> row.getInt(DriveQueries.countColumn))
                .firstOrDefault(0);
        // Must run after state.items is built, because it looks items up by page id.
        updateSectionSettings(state);
        // loading is true exactly when the rearrange-sections hint is not to be shown.
        state.loading = !pageSettings.isShowRearrangeSectionsHint();
        return state;
    }
}
