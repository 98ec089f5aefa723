/*
 * Resolves which device folder an incoming intent refers to and builds the result the base loader
 * displays. loadInBackground first tries to map the intent's data to a folder through the media
 * table and the device-folder-items table. Intents for the camera or gallery components and the
 * camera REVIEW action fall back to the folder at /DCIM/Camera. A VIEW intent with no known folder
 * gets a one-item result built straight from the URI. The fields viewMode, onlyLocalItem, folderId
 * and deviceFolderId are set during loading and read by buildQuery, populate and loadDefault, so
 * those methods depend on loadInBackground having run first.
 */
package unnamed;

import android.util.Pair;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Loads items for an incoming intent: the camera folder when opened from the camera or gallery
 * activities, or the single item of a VIEW intent.
 */
public class IntentItemLoader extends BaseItemLoader {

    public static final String[] CAMERA_ACTIVITY_CLASSES = {
            "com.brirotix.gallery.CameraPreviewActivity",
            "com.brirotix.gallery.GalleryActivity_"
    };

    /**
     * A single shared instance returned by several paths to mean nothing to show; hasItems()
     * always reports false.
     */
    public static final MediaItemResult EMPTY_ITEM = new MediaItemResult(8) {
        @Override
        public boolean hasItems() {
            return false;
        }
    };

    /**
     * Process-wide counter, so each loader gets a distinct loaderId; that id becomes the id of the
     * external item built for a VIEW intent.
     */
    public static final AtomicInteger ID_SEQUENCE = new AtomicInteger();

    public final Intent intent;
    public boolean viewMode;
    public boolean onlyLocalItem;

    public long deviceFolderId;
    public final long loaderId;


    public IntentItemLoader(Context context, Intent intent) {
        super(context, Long.MIN_VALUE);

        this.intent = intent;
        this.viewMode = false;
        // Long.MIN_VALUE serves throughout as the marker for an unknown folderId or
        // deviceFolderId.
        this.deviceFolderId = Long.MIN_VALUE;
        this.loaderId = ID_SEQUENCE.incrementAndGet();
    }

    private String queryDisplayName(Uri uri) throws Exception {
        String displayName = new ContentQuery(getContext(), uri).queryString(SqlExpression.of(OpenableColumns.DISPLAY_NAME));
        return displayName;
    }

    private String queryFileName(Uri uri) throws Exception {
        ContentQuery query = new ContentQuery(getContext(), uri);
        String fullDataPath = query.queryString(SqlExpression.of(MediaStore.MediaColumns.DATA));
        String fileName = null;
        if (fullDataPath != null) {
            fileName = new File(fullDataPath).getName();
        }
        return fileName;
    }

    @Override
    public Cursor buildQuery() {
        // The state filter uses 10 when onlyLocalItem is false and 8 otherwise. Rows with bit 8192
        // set are always excluded, and results come newest first by media_item_encoded_on.
        int deviceFlags = !onlyLocalItem ? 10 : 8;

        return new QueryBuilder().orderByDesc("media_item_encoded_on")
                .whereBitSet("state", deviceFlags)
                .whereBitNotSet("state", 8192)
                .queryWithContext(getContext(), CollectionSortColumns.DEVICE_FOLDERS.childUri(this.folderId, "items"),
                        MediaItem5.DEVICE_FOLDER_COLUMNS);
    }

    @Override
    public MediaItemResult loadInBackground(MediaItemResult res, int itemId) {
        MediaItemResult result = EMPTY_ITEM;

        AppLog.debug("IntentItemLoader", "loadInBackground:  intent = %s", this.intent.toString());

        // Only the first load resolves the folder from the intent data; later loads reuse the
        // cached folderId.
        if (this.folderId == Long.MIN_VALUE) {
            this.folderId = findDeviceFolderId(this.intent);
        }

        ComponentName cmp = this.intent.getComponent();
        // Intents aimed at either camera activity class browse the folder and return before the
        // action checks, leaving onlyLocalItem as it was.
        if (cmp != null
                && (CAMERA_ACTIVITY_CLASSES[0].equals(cmp.getClassName()) || CAMERA_ACTIVITY_CLASSES[1]
                        .equals(cmp.getClassName()))) {
            this.viewMode = false;
            if (this.folderId == Long.MIN_VALUE) {
                this.folderId = findCameraFolderId();
            }
            result = loadDefault(res, itemId);

            AppLog.info("IntentItemLoader",
                    "RETURN DATA: viewMode = %s; onlyLocalItem = %s; updateCurrentItem = %s; type = %s",
                    this.viewMode, this.onlyLocalItem, result.initialItemId, result.getType());

            return result;
        }

        String action = this.intent.getAction();

        // Every path past this point sets onlyLocalItem, so buildQuery uses the narrower state
        // value. An action other than REVIEW or VIEW returns EMPTY_ITEM.
        this.onlyLocalItem = true;
        if ("com.android.camera.action.REVIEW".equals(action)) {
            if (this.folderId == Long.MIN_VALUE) {
                this.folderId = findCameraFolderId();
            }
            result = loadDefault(res, itemId);
        } else if (Intent.ACTION_VIEW.equals(action)) {
            this.viewMode = true;

            // A VIEW intent without data returns EMPTY_ITEM, with viewMode already set to true.
            if (this.intent.getData() == null) {
                return result;
            }

            // When the URI did not map to a known folder, a single-group result holding one
            // external item is built directly. Otherwise the folder is loaded normally and its
            // selection is taken from deviceFolderId.
            if (this.folderId == Long.MIN_VALUE && this.intent.getData() != null) {

                result = new MediaItemResult(13);
                MediaItemGroup holder = new MediaItemGroup(null, null, false);
                // A MIME type containing "video", such as video/mp4, gives item type 2; any other
                // type, or none, gives 1.
                int itemType = (this.intent.getType() != null && this.intent.getType().contains("video")) ? 2
                        : 1;
                MediaItem5 item = MediaItem5.ofExternalPhoto(loaderId, this.intent.getData(),
                        this.intent.getType(),
                        itemType,
                        resolveDisplayName(intent.getData(), intent.getType()));
                holder.items.add(result.createEntry(holder, item));
                holder.position = 1;
                result.groups.add(holder);
                result.complete = true;

            } else {
                result = loadDefault(res, itemId);
            }
        }

        AppLog.info("IntentItemLoader",
                "RETURN DATA: viewMode = %s; onlyLocalItem = %s; updateCurrentItem = %s; type = %s",
                this.viewMode, this.onlyLocalItem, result.initialItemId, result.getType());
        return result;
    }

    @Override
    public void populate(MediaItemResult result, MediaItemGroup holder) {
        // Outside view mode each group gets a placeholder entry appended; in view mode groups are
        // left unchanged.
        if (!this.viewMode) {
            holder.items.add(result.createEntry(holder, MediaItem5.placeholder()));
        }
    }

    public long findCameraFolderId() {

        QueryBuilder qb = new QueryBuilder();
        qb.whereRaw("device_folder_local_path=?", "/DCIM/Camera");

        Cursor c = qb.queryWithContext(getContext(), CollectionSortColumns.DEVICE_FOLDERS.uri,
                MediaContainer.FOLDER_PROJECTION);

        long result = Long.MIN_VALUE;
        try {
            // The first matching row wins if several folders have this path; no match gives
            // Long.MIN_VALUE. The cursor is closed either way.
            if (c.moveToNext()) {
                result = MediaContainer.fromCursor(c).getId();
            } else {
                result = Long.MIN_VALUE;
            }
        } finally {
            c.close();
        }
        AppLog.debug("IntentItemLoader", "findCameraFolderId:  folderId = %s", result);

        return result;
    }

    public final long findDeviceFolderId(Intent intent) {

        String scheme = intent.getScheme();
        Uri uri = intent.getData();

        // A scheme and data are both required. Content URIs take the path from the provider's data
        // column, file URIs from the URI path, and any other scheme leaves it null.
        if (scheme == null || uri == null) {
            return Long.MIN_VALUE;
        }

        String filePath = null;
        if (scheme.equals(ContentResolver.SCHEME_CONTENT)) {
            filePath = queryDataColumn(uri);
        } else if (scheme.equals(ContentResolver.SCHEME_FILE)) {
            filePath = uri.getPath();
        }

        AppLog.info("IntentItemLoader", "uri=%s filePath=%s", uri, filePath);

        long result = Long.MIN_VALUE;

        if (filePath != null) {

            // Looks up the media row by exact path, then the first device-folder-items row for
            // that media id. For example, a row with id 42 in folder 7 sets deviceFolderId to 42
            // and returns 7; with no row, deviceFolderId keeps its previous value.
            Long mediaItemId = MediaColumns
                    .query(ServiceLocator.from(getContext()).getSyncManager().getActiveDatabase())
                    .where(MediaColumns.PATH.eq(filePath))
                    .queryLong(MediaColumns.ID);

            if (mediaItemId != null) {
                Pair dfiId = (Pair) new ContentQuery(getContext(), CollectionSortColumns.DEVICE_FOLDER_ITEMS.uri)
                        .where(DeviceFolderItemsTable.mediaItemIdColumn.eq(mediaItemId))
                        .select(
                                DeviceFolderItemsTable.idColumn,
                                DeviceFolderItemsTable.deviceFolderIdColumn)
                        .mapRows(cursor -> Pair.create(cursor.getLong(0), cursor.getLong(1)))
                        .blockingFirst(null);

                if (dfiId != null && dfiId.first != null && dfiId.second != null) {
                    deviceFolderId = (Long) dfiId.first;
                    result = (Long) dfiId.second;
                }
            }
        }
        AppLog.debug("IntentItemLoader", "findDeviceFolderId: folderId=%s selectId=%s",
                result,
                deviceFolderId);

        return result;
    }

    public final String fallbackTitle(Uri uri, String mime) {
        // The URI's last path segment is used when present. Otherwise the text after the first '/'
        // of the MIME type becomes the extension: image/jpeg gives Untitled.jpeg, while "image/"
        // or a type without '/' gives Untitled.
        String path = uri.getLastPathSegment();
        if (path != null) {
            return path;
        }

        String extension = null;
        if (!NullSafeStrings.isEmpty(mime)) {
            int index = mime.indexOf('/');
            if (index + 1 > 0 && index + 1 < mime.length()) {
                extension = mime.substring(index + 1);
            }
        }
        if (null == extension) {
            return "Untitled";
        } else {
            return "Untitled." + extension;
        }
    }

    public final String resolveDisplayName(final Uri uri, String mime) {
        // Tries the provider's display name, then the file name from the data column. A null
        // result or an exception counts as empty at each step, and the fallback title is used if
        // both are empty. The fallback is computed on every call, and blockingGet blocks the
        // calling thread.
        return (String) Maybe.fromCallable(() -> queryDisplayName(uri))
                .onErrorComplete()
                .switchIfEmpty(Maybe.fromCallable(() -> queryFileName(uri)).onErrorComplete())
                .defaultIfEmpty(fallbackTitle(uri, mime))
                .blockingGet();
    }

    public final String queryDataColumn(Uri uri) {
        String result = null;
        String[] projection = {
                MediaStore.Files.FileColumns.DATA
        };
        Cursor ic = null;
        // Security and other runtime errors are logged and yield null instead of propagating; the
        // cursor is closed on every path.
        try {
            ic = getContext().getContentResolver().query(uri, projection, null, null,
                    null);
            if (ic != null && ic.moveToFirst()) {
                result = ic.getString(0);
            }
        } catch (SecurityException ex) {
            AppLog.warn("IntentItemLoader", "no permissions to query uri: %s", uri);
        } catch (RuntimeException ex) {
            AppLog.info("IntentItemLoader", "can't query data column from uri=%s message=%s",
                    uri, ex.getMessage());
        } finally {
            if (ic != null) {
                ic.close();
            }
        }
        return result;
    }

    public MediaItemResult loadDefault(MediaItemResult res, int itemsSize) {
        // An unknown folder short-circuits to EMPTY_ITEM. Outside view mode loadMode is set to 1
        // before delegating. In view mode the initial item becomes deviceFolderId, the
        // device-folder-item id found by findDeviceFolderId.
        if (this.folderId == Long.MIN_VALUE) {
            return EMPTY_ITEM;
        }
        if (!this.viewMode) {
            this.loadMode = 1;
        }
        MediaItemResult result = super.loadInBackground(res, itemsSize);
        if (this.viewMode) {
            result.initialItemId = deviceFolderId;
        }
        return result;
    }
}
