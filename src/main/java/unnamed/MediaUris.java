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

/**
 * Content-provider paths and their query, open and MIME handlers for media items.
 */
public final class MediaUris {

    private static final String MEDIA_ITEMS_PATH = "media_items";
    private static final String FAVORITES_PATH = "favorites";
    private static final String PROTECTED_PATH = "protected_items";
    private static final String FILE_PATH = "file";

    public static Uri getBaseUri() {
        return CollectionSortColumns.MEDIA_ITEMS.uri;
    }

    public static Uri getMediaItemsUri() {
        return MMContentProvider.l(MEDIA_ITEMS_PATH).build();
    }

    public static Uri getFavoritesUri() {
        return MMContentProvider.l(FAVORITES_PATH).build();
    }

    public static Uri getProtectedItemsUri() {
        return MMContentProvider.l(PROTECTED_PATH).build();
    }

    public static Uri getHomeUri() {
        return MMContentProvider.l("home").build();
    }

    public static Uri getPhotosUri() {
        return MMContentProvider.l("photos").build();
    }

    public static Uri getVideosUri() {
        return MMContentProvider.l("videos").build();
    }

    public static Uri getMediaItemUri(long id) {
        return MMContentProvider.l(MEDIA_ITEMS_PATH + "/#", id).build();
    }

    public static Uri getMediaFileUri(long mediaId) {
        return MMContentProvider.l(MEDIA_ITEMS_PATH + "/#/" + FILE_PATH, mediaId).build();
    }

    public static String getMimeType(QueryArgs args, long mediaId) {
        final String relativePath = MediaColumns.d(args.e())
            .x(MediaColumns.b.u(mediaId))
            .t(MediaColumns.m);
        final String mimeType = Utilities.getMimeTypeFromPath(relativePath);
        // Falls back to the generic binary type when StringUtils2.isEmpty rejects the MIME type derived
        // from the path.
        return StringUtils2.isEmpty(mimeType) ? "application/octet-stream" : mimeType;
    }

    public static AssetFileDescriptor openMediaFile(QueryArgs args, String mode, long mediaId) throws FileNotFoundException {
        final MediaRecord data = MediaColumns.d(args.e())
            .x(MediaColumns.b.u(mediaId))
            .q(new MediaFileInfo(MediaColumns.p, MediaColumns.c))
            .map(MediaRecord::new)
            .blockingFirst(null);
        File file = null;
        if (data == null) {
            throw new FileNotFoundException();
        }
        // Uses the path from w() first, otherwise resolves a() through ContactsManager. If neither
        // yields a file, FileNotFoundException is thrown.
        if (data.w() != null) {
            file = new File(data.w());
        } else if (data.a() != null) {
            file = ContactsManager.getInstance(args.b())
                .u(data.a());
        }
        if (file == null) throw new FileNotFoundException();
        ParcelFileDescriptor pfd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        // Offset 0 with length -1 (unknown length) exposes the whole file.
        return new AssetFileDescriptor(pfd, 0, -1);
    }

    public static Cursor queryMediaInfo(QueryArgs args, long mediaId) {
        final String[] projection = args.c();
        final MediaRecord data = MediaColumns
            .d(args.e())
            .x(MediaColumns.b.u(mediaId))
            .q(new MediaFileInfo(MediaColumns.n, MediaColumns.q, MediaColumns.p, MediaColumns.m))
            .map(MediaRecord::new)
            .blockingFirst(null);

        // Without a projection, returns display name and size, the OpenableColumns pair that
        // openable-document clients query.
        final String[] columns = projection != null ? projection :
            new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE};
        final MatrixCursor cursor1 = new MatrixCursor(columns);

        if (data != null) {
            Object[] entry = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                final String column = columns[i];
                // Columns not listed below stay null in the row. A missing item gives an empty
                // cursor, never null.
                switch (column) {
                case OpenableColumns.DISPLAY_NAME:
                    entry[i] = data.getFileName();
                    break;
                case OpenableColumns.SIZE:
                    entry[i] = data.P();
                    break;
                case MediaStore.MediaColumns.DATA:
                    entry[i] = data.w();
                    break;
                }
            }
            cursor1.addRow(entry);
        }

        return cursor1;
    }

    public static Cursor queryItems(QueryArgs args, Column2 where, OrderByClause... orderBy) {
        return MediaColumns.e()
            .g(args.e())
            .x(args.k(where))
            .p(args.i(orderBy))
            .l(args.f())
            .o(args.g())
            .k(args.c());
    }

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

        // Worked masks: home gives mask 0, hideMask 0x2040. Favorites gives mask 128, hideMask
        // 0x2000. Protected gives mask 0x2000, hideMask 0.
        Column2 where = MediaColumns.i.u(-1L)
            .d(MediaColumns.e.j(10))
            .d(MediaColumns.e.p(mask, hideMask))
            .d(MediaColumns.j.j(category)
                .w0(MediaColumns.j.u(0L))
            );

        // Sorted descending by t, with ties broken ascending by m.
        return queryItems(args, where,
            new OrderByClause(MediaColumns.t).desc(),
            new OrderByClause(MediaColumns.m).asc()
        );
    }

    /**
     * Returns null when the URI matches neither pattern or its id segment is not a valid long.
     */
    public static Long parseMediaId(Uri uri) {
        if (MMContentProvider.a(uri, MEDIA_ITEMS_PATH + "/#")) {
            try {
                return Long.parseLong(uri.getLastPathSegment());
            } catch (NumberFormatException e) {
            }
        } else if (MMContentProvider.a(uri, MEDIA_ITEMS_PATH + "/#/" + FILE_PATH)) {
            final List<String> segments = uri.getPathSegments();
            try {
                // For media_items/<id>/file the id is the second-to-last segment, e.g.
                // [media_items, 42, file] gives 42.
                return Long.parseLong(segments.get(segments.size() - 2));
            } catch (NumberFormatException e) {
            }
        }
        return null;
    }

    public static ProviderRegistry createRouter() {
        ProviderRegistry router = new ProviderRegistry();
        router.b(MEDIA_ITEMS_PATH, args -> queryItems(args, null));
        router.b(MEDIA_ITEMS_PATH + "/#", args -> queryItems(args,
            MediaColumns.b.u(args.h(1))
        ));

        // Home, favorites and protected all pass category 3 and differ only in the filter flags.
        router.b("home", args -> queryCategory(args,
            3, false, false));
        router.b("photos", args -> queryCategory(args,
            1, false, false));
        router.b("videos", args -> queryCategory(args,
            2, false, false));
        router.b("favorites", args -> queryCategory(args,
            3, true, false));
        router.b("protected_items", args -> queryCategory(args,
            3, false, true));

        // The bare item URI and its /file URI open the same file and report the same MIME type.
        // Querying the bare URI returns the database row, while querying /file returns
        // OpenableColumns metadata.
        router.a(MEDIA_ITEMS_PATH + "/#", (args, mode) -> openMediaFile(args, mode,
            args.h(1)
        ));
        router.c(MEDIA_ITEMS_PATH + "/#", (args) -> getMimeType(args,
            args.h(1)
        ));

        router.b(MEDIA_ITEMS_PATH + "/#/" + FILE_PATH, args -> queryMediaInfo(args,
            args.h(1)
        ));
        router.a(MEDIA_ITEMS_PATH + "/#/" + FILE_PATH, (args, mode) -> openMediaFile(args, mode,
            args.h(1)
        ));
        router.c(MEDIA_ITEMS_PATH + "/#/" + FILE_PATH, args -> getMimeType(args,
            args.h(1)
        ));

        return router;
    }
}
