/*
 * Loads the cover of one page in a book: the page row, the text style for its title and the page's
 * media items, bundled into a CoverData. startCoverLoader registers a CoverLoader under a fixed
 * loader id through the host's LoaderManager, and the callbacks pass each result to
 * CoverHost.onCoverLoaded. The loader watches the drive items URI; a change there forces a full
 * database reload, while other reloads may reuse the previous result's fields. loadCover and
 * buildCoverSource block on their RxJava queries until the first result arrives.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;

import com.brirotix.R;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

public final class CoverLoader extends AsyncLoader<CoverData> {

    public interface CoverHost {

        LoaderManager getLoaderManager();

        Context getContext();

        long getBookId();

        long getPageId();

        void onCoverLoaded(CoverData data);
    }

    /**
     * Captured when the loader is created; they select the book and page that loadCover reads.
     */
    public long bookId;
    public long pageId;

    public CoverLoader(Context context, long bookId, long pageId) {
        super(context);
        this.bookId = bookId;
        this.pageId = pageId;
        // Registers for change notifications on the drive items URI, which onUriChanged handles.
        observeUri(CollectionSortColumns.DRIVE_ITEMS.uri);
    }

    public static LoaderManager.LoaderCallbacks<CoverData> createCoverLoaderCallbacks(CoverHost host) {
        return new LoaderManager.LoaderCallbacks<CoverData>() {
            @Override
            public Loader<CoverData> onCreateLoader(int id, Bundle args) {
                return new CoverLoader(host.getContext(), host.getBookId(), host.getPageId());
            }
            @Override
            public void onLoadFinished(Loader<CoverData> loader, CoverData data) {
                host.onCoverLoaded(data);
            }
            @Override
            public void onLoaderReset(Loader<CoverData> loader) {
            }
        };
    }

    public static void startCoverLoader(CoverHost host) {
        // initLoader reuses a loader already registered under this id, so onCreateLoader, and with
        // it the host's book and page ids, is consulted only when none exists.
        host.getLoaderManager().initLoader(R.id.loader_add_cover, null, createCoverLoaderCallbacks(host));
    }

    /**
     * Accumulator for the reduce in loadCover: stores each item under its own id and returns the
     * same list, so the seed list collects every row.
     */
    public static IdIndexedList<MediaItem5> addCoverTo(IdIndexedList<MediaItem5> dest, MediaItem5 item) throws Exception {
        dest.addWithKey(item.getId(), item);
        return dest;
    }

    public static CoverData loadCover(final Context context, long bookId, long pageId) {
        CoverData data = new CoverData();
        MiDrivePage page = new ContentQuery(context, CollectionSortColumns.DRIVE_PAGES.uri)
                .where(MiDrivePageColumns.idColumn.eq(pageId))
                .observeList(new MediaRow(
                        MiDrivePageColumns.positionColumn,
                        MiDrivePageColumns.nameColumn,
                        MiDrivePageColumns.styleIdColumn,
                        MiDrivePageColumns.coverItemIdColumn,
                        MiDrivePageColumns.coverPositionColumn)
                )
                .map(MiDrivePage::new)
                .blockingFirst(null);

        // When no page row matches, the result is an empty CoverData with no items, name or rect.
        if (page == null) {
            return data;
        }

        // Built once, before the item query, so every item shares the same title layout.
        TextLayoutBlock coverSource = buildCoverSource(page, context, bookId);
        Uri uri = CollectionSortColumns.DRIVE_ITEMS.uri;
        // Items of this book and page that reference a media item; rows without a media item id
        // are skipped.
        SqlExpression selection = DriveItemsTable.driveIdColumn.eq(bookId)
                .and(DriveItemsTable.pageIdColumn.eq(pageId))
                .and(DriveItemsTable.mediaItemIdColumn.isNotNull());
        // Rows are sorted by position, then column; each is mapped to a MediaItem5, given the
        // shared cover layout, and collected by id.
        IdIndexedList<MediaItem5> items = new ContentQuery(context, uri)
                .where(selection)
                .orderBy(new OrderByClause(DriveItemsTable.positionColumn).asc(),
                        new OrderByClause(DriveItemsTable.columnColumn).asc())
                .select(ArrayUtils.fromStringArray(MediaItem5.DRIVE_ITEM_COLUMNS))
                .mapRows(MediaItem5::fromCursorAtPosition)
                .doOnNext(item -> item.setTextLayout(coverSource))
                .reduce(new IdIndexedList<>(), CoverLoader::addCoverTo)
                .blockingGet();
        data.items = items;
        data.coverItemId = page.getCoverItemId();
        data.name = page.getName();
        // When fromBytes returns null, coverRect keeps its CoverData default.
        IntQuad quad = IntQuad.fromBytes(page.getCoverData());
        if (quad != null) {
            data.coverRect = new Rect(quad.x, quad.y, quad.width, quad.height);
        }
        return data;
    }

    public static TextLayoutBlock buildCoverSource(MiDrivePage page, Context context, long bookId) {
        SelectQuery localQuery = DriveQueries.query(null)
                .columns(DriveQueries.styleColumn)
                .where(DriveQueries.idColumn.eq(bookId));
        SqlExpression query;
        // A page without its own style id gets the Long.MIN_VALUE sentinel and falls back to the
        // book's style through the subquery on DriveQueries.
        long styleId = (page.getStyleId() != null) ? page.getStyleId() : Long.MIN_VALUE;
        if (styleId != Long.MIN_VALUE) {
            query = DriveStyleSchema.idColumn.eq(styleId);
        } else {
            query = DriveStyleSchema.idColumn.in(localQuery);
        }

        CardLayoutConfig coverStyle = new ContentQuery(context, MidriveStyles.getStylesUri())
            .where(query)
            .observeList(new CursorReader<>(new Column[]{
                DriveStyleSchema.titleFontColumn,
                DriveStyleSchema.titleColorColumn,
                DriveStyleSchema.titleSizeColumn,
                DriveStyleSchema.titleLineHeightColumn,
                DriveStyleSchema.textFontColumn,
                DriveStyleSchema.textColorColumn,
                DriveStyleSchema.textSizeColumn,
                DriveStyleSchema.textLineHeightColumn,
                DriveStyleSchema.backgroundColumn}))
            .map(reader -> {
                // A fresh FontRepository is created for each style row; the row is registered
                // under key 0 and read back as the CardLayoutConfig.
                FontRepository fontRepository = new FontRepository(context, IoScheduler.io());
                fontRepository.registerFont(0, new TextStyle(reader));
                return fontRepository.getFont(0);
            })
            .blockingFirst(null);

        // When no style row is found, a default CardLayoutConfig is used instead.
        if (coverStyle == null) {
            coverStyle = new CardLayoutConfig(context, true);
        }

        // A blank page name falls back to a numbered title built from the zero-based position, so
        // position 0 gives section 1.
        String coverTitle = !NullSafeStrings.isEmpty(page.getName()) ? page.getName() :
                context.getString(R.string.mi_drive_pages_section_title, page.getPosition() + 1);
        return new TextLayoutBlock(coverStyle, coverTitle, null, 1.0f);
    }

    @Override
    public void onUriChanged(Uri uri) {
        if (CollectionSortColumns.DRIVE_ITEMS.matches(uri)) {
            // flag 2 makes createResult reload from the database
            reload(2);
        } else {
            super.onUriChanged(uri);
        }
    }

    @Override
    public CoverData loadInBackground(CoverData lastResult, int flags) {
        final CoverData result;
        // A previous result with bit 2 of flags clear is copied field by field, with changed set
        // to false: flags 0 reuses it, while flags 2 or 3 reloads, and a missing previous result
        // always reloads.
        if (lastResult != null && (flags & 2) == 0) {
            result = new CoverData();
            result.items = lastResult.items;
            result.coverItemId = lastResult.coverItemId;
            result.coverRect = lastResult.coverRect;
            result.name = lastResult.name;
            result.changed = false;
        } else {
            result = loadCover(getContext(), bookId, pageId);
        }
        return result;
    }
}
