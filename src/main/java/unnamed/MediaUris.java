/*
 * Maps content-provider paths to media queries and file access. createRouter registers cursor
 * sources, file openers and MIME handlers per path, and item paths carry the id in path segment 1.
 * The category paths home, photos, videos, favorites and protected_items go through queryCategory.
 * It builds a filter on owner, state flags and media type, and queryItems then applies the
 * request's selection, sort order, limit, grouping and projection. Single-item paths load one row
 * to open its local or cached file, report its name and size, or derive a MIME type from its file
 * name.
 */
package unnamed;

import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import com.brirotix.provider.MMContentProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

public final class MediaUris {

    /**
     * These segments are shared by the URI builders, parseMediaId and createRouter, so a change
     * must apply to all three.
     */
    private static final String MEDIA_ITEMS_PATH = "media_items";
    private static final String FAVORITES_PATH = "favorites";
    private static final String PROTECTED_PATH = "protected_items";
    private static final String FILE_PATH = "file";

    public static Uri getBaseUri() {
        // Taken from CollectionSortColumns, unlike the other URIs, which are built through
        // MMContentProvider.
        return CollectionSortColumns.MEDIA_ITEMS.uri;
    }

    public static Uri getMediaItemsUri() {
        return MMContentProvider.buildUri(MEDIA_ITEMS_PATH).build();
    }

    public static Uri getFavoritesUri() {
        return MMContentProvider.buildUri(FAVORITES_PATH).build();
    }

    public static Uri getProtectedItemsUri() {
        return MMContentProvider.buildUri(PROTECTED_PATH).build();
    }

    public static Uri getHomeUri() {
        return MMContentProvider.buildUri("home").build();
    }

    public static Uri getPhotosUri() {
        return MMContentProvider.buildUri("photos").build();
    }

    public static Uri getVideosUri() {
        return MMContentProvider.buildUri("videos").build();
    }

    public static Uri getMediaItemUri(long id) {
        // Uses the "media_items/#" pattern that parseMediaId and createRouter match, with id
        // supplied for the # placeholder.
        return MMContentProvider.buildUri(MEDIA_ITEMS_PATH + "/#", id).build();
    }

    public static Uri getMediaFileUri(long mediaId) {
        return MMContentProvider.buildUri(MEDIA_ITEMS_PATH + "/#/" + FILE_PATH, mediaId).build();
    }

    public static String getMimeType(QueryArgs args, long mediaId) {
        // Only the stored file name is consulted; the file's content is never read.
        final String relativePath = MediaColumns.query(args.getDatabase())
            .where(MediaColumns.ID.eq(mediaId))
            .queryString(MediaColumns.FILE_NAME);
        final String mimeType = Utilities.getMimeTypeFromPath(relativePath);
        // Falls back to the generic binary type when NullSafeStrings.isEmpty rejects the MIME type derived
        // from the path.
        return NullSafeStrings.isEmpty(mimeType) ? "application/octet-stream" : mimeType;
    }

    public static AssetFileDescriptor openMediaFile(QueryArgs args, String mode, long mediaId) throws FileNotFoundException {
        // blockingFirst(null) blocks the calling thread until the first emission, and yields null
        // if the stream completes without one.
        final MediaItemEntity data = MediaColumns.query(args.getDatabase())
            .where(MediaColumns.ID.eq(mediaId))
            .observeList(new MediaFileInfo(MediaColumns.LOCAL_FILE_PATH, MediaColumns.CLOUD_ID))
            .map(MediaItemEntity::new)
            .blockingFirst(null);
        File file = null;
        if (data == null) {
            throw new FileNotFoundException();
        }
        // Uses the local file path first, otherwise the cached file of the cloud id through
        // ContactsManager. If neither yields a file, FileNotFoundException is thrown.
        if (data.getLocalFilePath() != null) {
            file = new File(data.getLocalFilePath());
        } else if (data.getFileId() != null) {
            file = ContactsManager.getInstance(args.getContext())
                .getCachedFile(data.getFileId());
        }
        if (file == null) throw new FileNotFoundException();
        ParcelFileDescriptor pfd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        // Offset 0 with length -1, the unknown-length value, exposes the whole file.
        return new AssetFileDescriptor(pfd, 0, -1);
    }

    public static Cursor queryMediaInfo(QueryArgs args, long mediaId) {
        final String[] projection = args.getProjection();
        final MediaItemEntity data = MediaColumns
            .query(args.getDatabase())
            .where(MediaColumns.ID.eq(mediaId))
            .observeList(new MediaFileInfo(MediaColumns.FILE_SIZE, MediaColumns.LOCAL_FILE_PATH, MediaColumns.FILE_NAME))
            .map(MediaItemEntity::new)
            .blockingFirst(null);

        // Without a projection, the cursor has display-name and size columns.
        final String[] columns = projection != null ? projection :
            new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE};
        final MatrixCursor cursor1 = new MatrixCursor(columns);

        // A missing item yields an empty cursor that still has the columns, rather than null.
        if (data != null) {
            Object[] entry = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                final String column = columns[i];
                // Any requested column other than these three is left null in the row.
                switch (column) {
                case OpenableColumns.DISPLAY_NAME:
                    entry[i] = data.getFileName();
                    break;
                case OpenableColumns.SIZE:
                    entry[i] = data.getByteCount();
                    break;
                case MediaStore.MediaColumns.DATA:
                    entry[i] = data.getLocalFilePath();
                    break;
                }
            }
            cursor1.addRow(entry);
        }

        return cursor1;
    }

    /**
     * where can be null, as for the plain media_items path, and is passed through
     * args.buildSelection together with the request's selection.
     */
    public static Cursor queryItems(QueryArgs args, SqlExpression where, OrderByClause... orderBy) {
        // The request's own sort order, when it gives one, replaces orderBy.
        return MediaColumns.getTable()
            .select(args.getDatabase())
            .where(args.buildSelection(where))
            .orderBy(args.getSortOrder() != null ? args.getSortOrder() : orderBy)
            .limit(args.getLimit())
            .groupBy(args.getGroupBy())
            .query(args.getProjection());
    }

    /**
     * For example, favorites gives mask 128 and hideMask 0x2000, home gives mask 0 and hideMask
     * 64|0x2000 = 0x2040, and protected_items gives mask 0x2000 and hideMask 0.
     */
    public static Cursor queryCategory(QueryArgs args, int category, boolean onlyFavorites, boolean onlyProtected) {
        int mask = 0;
        if (onlyFavorites) {
            // Show only favorites.
            mask |= 128;
        }
        if (onlyProtected) {
            // Show only protected.
            mask |= 0x2000;
        }

        // If not only favorites nor only protected.
        int hideMask = 0;
        if (!onlyFavorites && !onlyProtected) {
            hideMask |= 64;
        }
        if (!onlyProtected) {
            // Hide protected.
            hideMask |= 0x2000;
        }

        // Category is matched bitwise, so 3 accepts a media type with bit 1 or bit 2 set, and a
        // media type of 0 passes for every category.
        SqlExpression where = MediaColumns.OWNER_ID.eq(-1L)
            .and(MediaColumns.STATE.bitAnd(10).notEq(0))
            .and(MediaColumns.STATE.hasFlags(mask, hideMask))
            .and(MediaColumns.MEDIA_TYPE.bitAnd(category).notEq(0)
                .or(MediaColumns.MEDIA_TYPE.eq(0L))
            );

        // Newest first, with ties broken ascending by file name.
        return queryItems(args, where,
            new OrderByClause(MediaColumns.ENCODED_ON).desc(),
            new OrderByClause(MediaColumns.FILE_NAME).asc()
        );
    }

    public static Long parseMediaId(Uri uri) {
        // Returns null for any other path, or when the id segment does not parse as a long.
        if (MMContentProvider.matchesPattern(uri, MEDIA_ITEMS_PATH + "/#")) {
            try {
                return Long.parseLong(uri.getLastPathSegment());
            } catch (NumberFormatException e) {
            }
        } else if (MMContentProvider.matchesPattern(uri, MEDIA_ITEMS_PATH + "/#/" + FILE_PATH)) {
            final List<String> segments = uri.getPathSegments();
            try {
                // The id is the second-to-last segment, so media_items/42/file gives 42.
                return Long.parseLong(segments.get(segments.size() - 2));
            } catch (NumberFormatException e) {
            }
        }
        return null;
    }

    public static ProviderRegistry createRouter() {
        ProviderRegistry router = new ProviderRegistry();
        router.addCursorSource(MEDIA_ITEMS_PATH, args -> queryItems(args, null));
        router.addCursorSource(MEDIA_ITEMS_PATH + "/#", args -> queryItems(args,
            MediaColumns.ID.eq(args.getPathSegmentId(1))
        ));

        // Home, favorites and protected_items use category 3, which covers both the photos value 1
        // and the videos value 2.
        router.addCursorSource("home", args -> queryCategory(args,
            3, false, false));
        router.addCursorSource("photos", args -> queryCategory(args,
            1, false, false));
        router.addCursorSource("videos", args -> queryCategory(args,
            2, false, false));
        router.addCursorSource("favorites", args -> queryCategory(args,
            3, true, false));
        router.addCursorSource("protected_items", args -> queryCategory(args,
            3, false, true));

        // Both this path and media_items/#/file open the same file for the same id.
        router.addProvider(MEDIA_ITEMS_PATH + "/#", (args, mode) -> openMediaFile(args, mode,
            args.getPathSegmentId(1)
        ));
        router.addHandler(MEDIA_ITEMS_PATH + "/#", (args) -> getMimeType(args,
            args.getPathSegmentId(1)
        ));

        router.addCursorSource(MEDIA_ITEMS_PATH + "/#/" + FILE_PATH, args -> queryMediaInfo(args,
            args.getPathSegmentId(1)
        ));
        router.addProvider(MEDIA_ITEMS_PATH + "/#/" + FILE_PATH, (args, mode) -> openMediaFile(args, mode,
            args.getPathSegmentId(1)
        ));
        router.addHandler(MEDIA_ITEMS_PATH + "/#/" + FILE_PATH, args -> getMimeType(args,
            args.getPathSegmentId(1)
        ));

        return router;
    }
}
