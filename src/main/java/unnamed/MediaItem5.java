/*
 * Models one listed item: a media item row, a drive item with its page layout, a cloud-only,
 * trashed or deleted item, an external photo or a placeholder, told apart by the kind field that
 * the factories set. Cursor readers fill it from the fixed column layouts declared in the static
 * block. toSource, getImageSource and getStableKey each test kind in the same order and then fall
 * back to mediaItemId. The predicates and key functions read the state bit flags mostly through
 * hasFlags, and equality and hashing use id alone.
 */
package unnamed;

import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import java.io.File;
import java.util.UUID;

public final class MediaItem5 implements Cloneable {
    public static final String[] DEVICE_FOLDER_COLUMNS;
    public static final Column[] PROJECTION_COLUMNS_ARRAY;
    public static final SelectionTracker.ItemPredicate<MediaItem5> IS_CLOUD_ONLY;
    public static final SelectionTracker.ItemPredicate<MediaItem5> IS_LOCAL_WITH_DATA;
    public static final SelectionTracker.ItemPredicate<MediaItem5> IS_NOT_CLOUD_ONLY;
    public static final SelectionTracker.ItemPredicate<MediaItem5> IS_NOT_LOCAL_WITH_DATA;
    public static final SelectionTracker.ItemPredicate<MediaItem5> IS_NOT_SYNCED;
    public static final SelectionTracker.ItemPredicate<MediaItem5> HAS_REMOTE_ID;
    public static final SelectionTracker.ItemPredicate<MediaItem5> HAS_NO_REMOTE_ID;
    public static final SelectionTracker.ItemPredicate<MediaItem5> HAS_REMOTE_ID_AND_URL;
    public static final SelectionTracker.ItemPredicate<MediaItem5> HAS_URL;
    public static final SelectionTracker.ItemPredicate<MediaItem5> IS_PENDING_SYNC;
    public static final SelectionTracker.ItemPredicate<MediaItem5> IS_TYPE_ONE;
    public static final SelectionTracker.ItemPredicate<MediaItem5> IS_TYPE_TWO;
    public static final SelectionTracker.ItemPredicate<MediaItem5> IS_UNSYNCED_LOCAL;
    public static final SelectionTracker.KeyProvider<MediaItem5> ID_FUNCTION;
    public static final SelectionTracker.KeyProvider<MediaItem5> REMOTE_ID_OR_MIN;
    public static final String[] MEDIA_ITEM_COLUMNS;
    public static final String[] MEDIA_ITEM_KEY_COLUMNS;
    public static final String[] FULL_COLUMNS;
    public static final String[] DRIVE_ITEM_COLUMNS;
    /**
     * Random for each class load, taken from a fresh UUID; placeholder uses it as both id and
     * mediaItemId, so all placeholders in one process share it and compare equal.
     */
    public static final Long RANDOM_SEED;
    /**
     * Chooses the branch in toSource, getImageSource and getStableKey: 0 comes from ofLocal,
     * ofMediaItem, ofRange and the plain cursor readers, 2 from fromCursorFull, 4 from
     * fromCursorCloud, 5 from fromCursorExternal, 6 from ofExternalPhoto, 7 from placeholder, 8 to
     * 10 from ofCloudOnly, ofTrashed and ofDeleted, and 11 from ofDriveItem; fromRecord takes its
     * value from the caller.
     */
    public int kind;
    public Uri uri;
    public String filePath;
    public int driveItemType;
    /**
     * These drive layout fields are filled only by fromCursorFull, ofRange and copyWithRange, and
     * stay 0 everywhere else.
     */
    public long drivePageId;
    public int driveColumn;
    public int drivePosition;
    public int displayOrder;
    public int driveWidth;
    public float scale;
    public String title;
    public String text;
    public boolean isNew;
    public TextLayoutBlock textLayout;
    public Long styleId;
    /**
     * The id of the similar stack the item belongs to; null when it is in no stack.
     */
    public Long similarItemId;
    public Rect bounds;
    public int position;
    /**
     * The only input to equals and hashCode; depending on the factory it holds a media item id, a
     * drive, collection or device folder row id, a cloud id or a page id.
     */
    public long id;
    /**
     * Null for external photos, for ofRange items and for rows whose column 1 is NULL; most
     * predicates and the fallback branch of toSource need it.
     */
    public Long mediaItemId;
    public Long cloudId;
    public long ownerId;
    public Long sourceId;
    public int mediaType;
    public int hashKey;
    public int width;
    public int height;
    public long duration;
    public long encodedOn;
    public String fileName;
    public long fileSize;
    public String caption;
    public boolean isLoaded;
    public int streamableStatus;
    /**
     * Bit flags read through hasFlags and StateBitChecks: bits 1 and 2 for isComplete, 2 for
     * isSynced, 4 and 8 for isAvailableLocally, 8 for isPending, 32 for isFlagged and 1024 for
     * isFileNameVisible.
     */
    public int state;
    public int status;
    public int subtype;

    static {
        // Media types 1 and 2 are matched only by their number.
        IS_TYPE_ONE = item -> item.getMediaType() == 1;
        IS_TYPE_TWO = item -> item.getMediaType() == 2;
        // Every item without a mediaItemId gets Long.MIN_VALUE, so they all share the lowest key.
        REMOTE_ID_OR_MIN = item -> {
            Long result = item.getMediaItemId();
            return result != null ? result.longValue() : Long.MIN_VALUE;
        };
        ID_FUNCTION = MediaItem5::getId;
        // Both predicates need a mediaItemId, so an item without one matches neither of the two.
        IS_LOCAL_WITH_DATA = item -> item.getMediaItemId() != null && item.isOwnedByCurrentUser();
        IS_NOT_LOCAL_WITH_DATA = item -> item.getMediaItemId() != null && !item.isOwnedByCurrentUser();
        // Needs a mediaItemId with state bit 2 clear.
        IS_NOT_SYNCED = item -> item.getMediaItemId() != null && !item.isSynced();
        // Needs a remote id, both state bits 1 and 2, not both bits 4 and 8, and not protected.
        IS_UNSYNCED_LOCAL = item -> item.isSaveable() && !item.isAvailableLocally() && !item.isProtected();
        // Needs bits 8 and 2 both set: state 10 matches, while state 8 does not.
        IS_PENDING_SYNC = item -> item.isPending() && item.isSynced();
        // State bit 0x80 is the favorite bit, so these two tell favorites from the rest.
        IS_CLOUD_ONLY = MediaItem5::isFavorite;
        IS_NOT_CLOUD_ONLY = item -> !item.isFavorite();
        HAS_REMOTE_ID = item -> item.getMediaItemId() != null;
        // Matches a non-null title or text, so empty strings still count here, unlike in
        // hasTitleOrText.
        HAS_URL = item -> item.getTitle() != null || item.getText() != null;
        HAS_NO_REMOTE_ID = item -> item.getMediaItemId() == null;
        HAS_REMOTE_ID_AND_URL = item -> item.getMediaItemId() != null && item.getTitle() != null;

        // Order is the index layout fromCursorWithExtra reads (0 to 16), and its length (17) is
        // where fromCursorFull starts reading. Index 0 and index 1 are both media_item_id, so id
        // equals mediaItemId for these rows. Slot 9 is the sub type (an MPO's 4), which the other
        // layouts below leave NULL.
        MEDIA_ITEM_COLUMNS = new String[] {
            "media_item_id",
            "media_item_id",
            "media_item_cloud_id",
            "media_item_owner_id",
            "media_item_media_type",
            "media_item_width",
            "media_item_height",
            "media_item_duration",
            "media_item_encoded_on",
            MediaColumns.SUB_TYPE.getName(),
            "media_item_file_name",
            "media_item_caption",
            "media_item_is_loaded",
            "media_item_streamable_status",
            MediaColumns.STATE.getName(),
            MediaColumns.STATUS.getName(),
            MediaColumns.HASH_KEY.getName() };

        // This is the layout fromCursorMinimal reads: id (also used as mediaItemId), owner and
        // media type.
        MEDIA_ITEM_KEY_COLUMNS = new String[] { "media_item_id", "media_item_owner_id", "media_item_media_type"};

        // This is the layout fromCursorFull reads. Its first 17 slots follow MEDIA_ITEM_COLUMNS
        // except that index 0 is the drive item id, so id and mediaItemId differ. Slots 17 to 25
        // hold page id, column, position, width, title, text, is-new, type and style id in the
        // order they are read.
        DRIVE_ITEM_COLUMNS = new String[] { "mi_drive_item_id", "media_item_id", "media_item_cloud_id", "media_item_owner_id", "media_item_media_type", "media_item_width", "media_item_height",
            "media_item_duration", "media_item_encoded_on", "NULL", "media_item_file_name", "media_item_caption",
            "media_item_is_loaded", "media_item_streamable_status", MediaColumns.STATE.getName(), MediaColumns.STATUS.getName(),
            MediaColumns.HASH_KEY.getName(),
            DriveItemsTable.pageIdColumn.getName(),
            DriveItemsTable.columnColumn.getName(),
            DriveItemsTable.positionColumn.getName(),
            "mi_drive_item_width",
            "mi_drive_item_title",
            "mi_drive_item_text",
            "mi_drive_item_is_new",
            "mi_drive_item_type",
            DriveItemsTable.styleIdColumn.getName() };

        // Uses the same 17-slot layout, qualified by table. Index 0 is the collection row's _id,
        // so id is that row and mediaItemId the media item; the hash key column is left
        // unqualified.
        FULL_COLUMNS = new String[] {
            CollectionItemsContract.qualify("_id"),
            CollectionSortColumns.MEDIA_ITEMS.qualify("media_item_id"),
            CollectionSortColumns.MEDIA_ITEMS.qualify("media_item_cloud_id"),
            CollectionSortColumns.MEDIA_ITEMS.qualify("media_item_owner_id"),
            CollectionSortColumns.MEDIA_ITEMS.qualify("media_item_media_type"),
            CollectionSortColumns.MEDIA_ITEMS.qualify("media_item_width"),
            CollectionSortColumns.MEDIA_ITEMS.qualify("media_item_height"),
            CollectionSortColumns.MEDIA_ITEMS.qualify("media_item_duration"),
            CollectionSortColumns.MEDIA_ITEMS.qualify("media_item_encoded_on"),
            "NULL",
            CollectionSortColumns.MEDIA_ITEMS.qualify("media_item_file_name"),
            CollectionSortColumns.MEDIA_ITEMS.qualify("media_item_caption"),
            CollectionSortColumns.MEDIA_ITEMS.qualify("media_item_is_loaded"),
            CollectionSortColumns.MEDIA_ITEMS.qualify("media_item_streamable_status"),
            CollectionSortColumns.MEDIA_ITEMS.qualify(MediaColumns.STATE.getName()),
            CollectionSortColumns.MEDIA_ITEMS.qualify(MediaColumns.STATUS.getName()),
            MediaColumns.HASH_KEY.getName() };

        // Uses the same 17-slot layout, with the device folder item id at index 0 becoming the
        // item's id.
        DEVICE_FOLDER_COLUMNS = new String[]{
            "device_folder_item_id",
            "media_item_id",
            "media_item_cloud_id",
            "media_item_owner_id",
            "media_item_media_type",
            "media_item_width",
            "media_item_height",
            "media_item_duration",
            "media_item_encoded_on",
            "NULL",
            "media_item_file_name",
            "media_item_caption",
            "media_item_is_loaded",
            "media_item_streamable_status",
            MediaColumns.STATE.getName(),
            MediaColumns.STATUS.getName(),
            MediaColumns.HASH_KEY.getName() };

        // A Column projection in its own order, which does not follow the cursor index layouts
        // above.
        PROJECTION_COLUMNS_ARRAY = new Column[] {
            MediaColumns.ID,
            MediaColumns.STATE,
            MediaColumns.CLOUD_ID,
            MediaColumns.OWNER_ID,
            MediaColumns.HASH_KEY,
            MediaColumns.WIDTH,
            MediaColumns.HEIGHT,
            MediaColumns.DURATION,
            MediaColumns.MEDIA_TYPE,
            MediaColumns.ENCODED_ON,
            MediaColumns.FILE_NAME,
            MediaColumns.CAPTION,
            MediaColumns.IS_LOADED,
            MediaColumns.STATUS,
            MediaColumns.STREAMABLE_STATUS };

        RANDOM_SEED = UUID.randomUUID().getLeastSignificantBits();
    }
    public MediaItem5() {}

    /**
     * Uses the record's own id as the item id.
     */
    public MediaItem5(MediaFileRecord album) {
        this(album.getId(), album);
    }

    /**
     * Copies the record field by field; kind and position stay 0 and the drive fields stay unset.
     */
    public MediaItem5(long id, MediaFileRecord album) {
        this();
        this.id = id;

        this.mediaItemId = album.getId();
        this.cloudId = album.getCloudId();
        this.ownerId = album.getOwnerId();
        this.sourceId = album.getSourceId();
        this.mediaType = album.getMediaType();
        this.hashKey = album.getHashKey();
        this.width = album.getWidth();
        this.height = album.getHeight();
        this.duration = album.getDuration();
        this.encodedOn = album.getEncodedOn();
        this.fileName = album.getFileName();
        this.fileSize = album.getFileSize();
        this.caption = album.getCaption();
        this.isLoaded = album.isFullyLoaded();
        this.streamableStatus = album.getStreamableStatus();
        this.state = album.getState();
        this.status = album.getStatus();
        this.subtype = album.getSubtype();
    }

    public MediaItem5(MediaFileInfo mediaFileInfo) {
        // The cast picks the MediaFileRecord overload, so this does not call itself.
        this((MediaFileRecord) mediaFileInfo);
        // Adds the list position and similar-stack id, which only MediaFileInfo supplies.
        this.position = mediaFileInfo.getPosition();
        this.similarItemId = mediaFileInfo.getSimilarItemId();
    }

    public MediaItem5(long id, MediaFileInfo mediaFileInfo) {
        this(id, (MediaFileRecord) mediaFileInfo);
        this.position = mediaFileInfo.getPosition();
        this.similarItemId = mediaFileInfo.getSimilarItemId();
    }

    /**
     * Only id, mediaItemId, type, size and file name come from the record. kind is the caller's i,
     * so the caller decides which branch toSource takes.
     */
    public static MediaItem5 fromRecord(RecentUploadRecord recentUploadRecord, int i) {
        MediaItem5 mediaItem = new MediaItem5();
        mediaItem.id = recentUploadRecord.getId();
        mediaItem.mediaItemId = recentUploadRecord.getMediaItemId();
        mediaItem.mediaType = recentUploadRecord.getMediaType();
        mediaItem.width = recentUploadRecord.getWidth();
        mediaItem.height = recentUploadRecord.getHeight();
        mediaItem.fileName = recentUploadRecord.getFileName();
        mediaItem.kind = i;
        return mediaItem;
    }

    public static MediaItem5 placeholder() {
        MediaItem5 mediaItem = new MediaItem5();
        mediaItem.mediaItemId = mediaItem.id = RANDOM_SEED;
        // With kind 7, toSource gives a PlaceholderSource and getImageSource a FakeItem, and every
        // placeholder gets the same stable key.
        mediaItem.kind = 7;
        mediaItem.position = 0;
        return mediaItem;
    }

    /**
     * Sets only id and the four drive layout fields; kind stays 0 and mediaItemId null, so
     * toSource and getStableKey return null for it.
     */
    public static MediaItem5 ofRange(long id, long pageId, int column, int position, int width) {
        MediaItem5 mediaItem = new MediaItem5();
        mediaItem.id = id;
        mediaItem.drivePageId = pageId;
        mediaItem.driveColumn = column;
        mediaItem.drivePosition = position;
        mediaItem.driveWidth = width;
        return mediaItem;
    }

    /**
     * With kind 6 and a null mediaItemId, no predicate that needs a remote id ever matches it; a
     * mediaType of 2 is passed on as true to ExternalPhotoSource and ExternalPhotoItem.
     */
    public static MediaItem5 ofExternalPhoto(long id, Uri uri, String path, int mediaType, String filename) {
        MediaItem5 mediaItem = new MediaItem5();
        mediaItem.id = id;
        mediaItem.mediaItemId = null;
        mediaItem.kind = 6;
        mediaItem.uri = uri;
        mediaItem.filePath = path;
        mediaItem.mediaType = mediaType;
        mediaItem.fileName = filename;
        return mediaItem;
    }

    /**
     * Kind 0 with a title; when remoteId is null, toSource and getStableKey return null.
     */
    public static MediaItem5 ofMediaItem(long id, Long remoteId, String title) {
        MediaItem5 mediaItem = new MediaItem5();
        mediaItem.id = id;
        mediaItem.mediaItemId = remoteId;
        mediaItem.kind = 0;
        mediaItem.title = title;
        return mediaItem;
    }

    /**
     * Object.clone makes a shallow copy: uri, bounds, textLayout and the boxed fields are shared
     * with the original. The copy keeps id, so it equals the original. The class is Cloneable, so
     * the catch only wraps the checked exception.
     */
    public static MediaItem5 copyOf(MediaItem5 mediaItem) {
        try {
            Object clone = mediaItem.clone();
            return (MediaItem5)clone;
        } catch (CloneNotSupportedException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * The copy keeps id, so it equals and hashes like the original; only the four drive layout
     * fields change.
     */
    public static MediaItem5 copyWithRange(MediaItem5 item, long pageId, int column, int position, int width) {
        try {
            Object clone = item.clone();
            MediaItem5 newItem = (MediaItem5) clone;
            newItem.drivePageId = pageId;
            newItem.driveColumn = column;
            newItem.drivePosition = position;
            newItem.driveWidth = width;
            return newItem;
        } catch (CloneNotSupportedException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Kind 8 keeps the cloud id in id and leaves mediaItemId null.
     */
    public static MediaItem5 ofCloudOnly(long remoteId, int mediaType) {
        MediaItem5 mediaItem = new MediaItem5();
        mediaItem.kind = 8;
        mediaItem.id = remoteId;
        mediaItem.mediaType = mediaType;
        return mediaItem;
    }

    public static MediaItem5 ofTrashed(long remoteId, int mediaType) {
        MediaItem5 mediaItem = new MediaItem5();
        mediaItem.kind = 9;
        mediaItem.id = remoteId;
        mediaItem.mediaType = mediaType;
        return mediaItem;
    }

    public static MediaItem5 ofDeleted(long remoteId, int mediaType) {
        MediaItem5 mediaItem = new MediaItem5();
        mediaItem.kind = 10;
        mediaItem.id = remoteId;
        mediaItem.mediaType = mediaType;
        return mediaItem;
    }

    public static MediaItem5 ofLocal(long id, int mediaType) {
        MediaItem5 mediaItem = new MediaItem5();
        mediaItem.kind = 0;
        mediaItem.id = id;
        mediaItem.mediaItemId = Long.valueOf(id);
        mediaItem.mediaType = mediaType;
        return mediaItem;
    }

    /**
     * hashKey folds column and position into one int through DriveItemSource.hashOf; toSource and
     * getStableKey pass id and hashKey on.
     */
    public static MediaItem5 ofDriveItem(long pageId, String column, String position) {
        MediaItem5 mediaItem = new MediaItem5();
        mediaItem.kind = 11;
        mediaItem.id = pageId;
        mediaItem.hashKey = DriveItemSource.hashOf(pageId, column, position);
        return mediaItem;
    }

    /**
     * A new id changes equality and hash; every other field, kind included, is copied as is.
     */
    public static MediaItem5 copyWithId(MediaItem5 item, long id) {
        try {
            Object clone = item.clone();
            MediaItem5 newItem = (MediaItem5) clone;
            newItem.id = id;
            return newItem;
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * A position of -1 marks an item read without a list position.
     */
    public static MediaItem5 fromCursor(Cursor cursor) {
        return fromCursorWithExtra(cursor, -1);
    }

    /**
     * The cursor must follow the MEDIA_ITEM_COLUMNS index layout. Only columns 1 and 2 map SQL
     * NULL to null; a NULL sub type (column 9) reads as 0.
     */
    public static MediaItem5 fromCursorWithExtra(Cursor cursor, int extra) {
        MediaItem5 mediaItem = new MediaItem5();
        mediaItem.kind = 0;
        mediaItem.id = cursor.getLong(0);
        mediaItem.mediaItemId = cursor.isNull(1) ? null : Long.valueOf(cursor.getLong(1));
        mediaItem.cloudId = cursor.isNull(2) ? null : Long.valueOf(cursor.getLong(2));
        mediaItem.ownerId = cursor.getLong(3);
        mediaItem.mediaType = cursor.getInt(4);
        mediaItem.width = cursor.getInt(5);
        mediaItem.height = cursor.getInt(6);
        mediaItem.duration = cursor.getLong(7);
        mediaItem.encodedOn = cursor.getLong(8);
        mediaItem.subtype = cursor.getInt(9);
        mediaItem.fileName = cursor.getString(10);
        mediaItem.caption = cursor.getString(11);
        // An item with no mediaItemId counts as loaded whatever column 12 holds; otherwise any
        // non-zero value means loaded.
        mediaItem.isLoaded = mediaItem.mediaItemId == null || cursor.getInt(12) != 0;
        mediaItem.setStreamableStatus(cursor.getInt(13));
        mediaItem.state = cursor.getInt(14);
        mediaItem.status = cursor.getInt(15);
        mediaItem.hashKey = cursor.getInt(16);
        // extra becomes the position; fromCursorAtPosition passes the cursor's row index here
        // through fromCursorFull.
        mediaItem.position = extra;
        return mediaItem;
    }

    public static MediaItem5 fromCursorExternal(Cursor cursor, int extra) {
        MediaItem5 mediaItem = fromCursorWithExtra(cursor, extra);
        mediaItem.kind = 5;
        return mediaItem;
    }

    public static MediaItem5 fromCursorCloud(Cursor cursor, int extra) {
        MediaItem5 mediaItem = fromCursorWithExtra(cursor, extra);
        mediaItem.kind = 4;
        return mediaItem;
    }

    public static MediaItem5 fromCursorAtPosition(Cursor cursor) {
        // Reads the DRIVE_ITEM_COLUMNS layout and uses the cursor's current row index as the
        // position.
        return fromCursorFull(cursor, cursor.getPosition());
    }

    public static MediaItem5 fromCursorFull(Cursor cursor, int extra) {
        MediaItem5 mediaItem = fromCursorWithExtra(cursor, extra);
        // Kind 2 takes the mediaItemId branch in toSource and getStableKey, and without a
        // mediaItemId it counts as a text card.
        mediaItem.kind = 2;
        // The drive item columns follow the media item columns.
        int index = MEDIA_ITEM_COLUMNS.length;
        // Starting after the 17-slot head, the reads land on indexes 17 to 25 in order; adding a
        // column to the layout shifts every later read.
        mediaItem.drivePageId = cursor.getLong(index);
        index++;

        mediaItem.driveColumn = cursor.getInt(index);
        index++;

        mediaItem.drivePosition = cursor.getInt(index);
        index++;

        mediaItem.driveWidth = cursor.getInt(index);
        index++;

        mediaItem.title = cursor.getString(index);
        index++;

        mediaItem.text = cursor.getString(index);
        index++;

        // Stored as an integer, where any non-zero value means new.
        mediaItem.isNew = cursor.getInt(index) != 0;
        index++;

        mediaItem.driveItemType = cursor.getInt(index);
        index++;

        // Only the style id is checked with isNull; the earlier drive reads take the column value
        // as it comes.
        mediaItem.styleId = cursor.isNull(index) ? null : Long.valueOf(cursor.getLong(index));
        return mediaItem;
    }

    public static MediaItem5 fromCursorMinimal(Cursor cursor) {
        MediaItem5 mediaItem = new MediaItem5();
        mediaItem.kind = 0;
        // Column 0 sets both id and mediaItemId, matching MEDIA_ITEM_KEY_COLUMNS.
        mediaItem.mediaItemId = mediaItem.id = cursor.getLong(0);
        mediaItem.ownerId = cursor.getLong(1);
        mediaItem.mediaType = cursor.getInt(2);
        return mediaItem;
    }

    public float getScale() {
        return this.scale;
    }

    public String getVisibleFileName() {
        String text;
        // The name is hidden unless state bit 1024 is set; when shown it can still be null if
        // fileName is.
        if (this.isFileNameVisible()) {
            text = this.getFileName();
        } else {
            text = "";
        }
        return text;
    }

    public String getCaption() {
        return this.caption;
    }

    public boolean hasCaption() {
        // A null caption and an empty caption both count as no caption.
        return this.caption != null && !this.caption.isEmpty();
    }

    public Long getCloudId() {
        return this.cloudId;
    }

    public Rect getBounds() {
        return this.bounds;
    }

    public long getDuration() {
        return this.duration;
    }

    public long getEncodedOn() {
        return this.encodedOn;
    }

    public String getFileName() {
        return this.fileName;
    }

    public long getFileSize() {
        return this.fileSize;
    }

    public MediaSource toSource() {
        // Kinds 8, 9 and 10 differ only in the two flags passed: (false, false), (true, false) and
        // (true, true).
        if (this.kind == 8) {
            return new CloudItemSource(this.id, false, false, this.mediaType);
        }

        if (this.kind == 9) {
            return new CloudItemSource(this.id, true, false, this.mediaType);
        }

        if (this.kind == 10) {
            return new CloudItemSource(this.id, true, true, this.mediaType);
        }

        if (this.kind == 11) {
            return new DriveItemSource(this.id, this.hashKey);
        }

        if (this.kind == 6) {
            return new ExternalPhotoSource(this.uri, this.mediaType == 2);
        }

        if (this.kind == 7) {
            return new PlaceholderSource();
        }

        // Every other kind, including 0, 2, 4 and 5, falls back to the media item id and yields
        // null without one.
        Long remoteId = this.mediaItemId;
        if (remoteId != null) {
            return new MediaItemSource(remoteId.longValue());
        }

        return null;
    }

    /**
     * The image of the item, by the same kinds as toSource: a cloud-only item by its cloud id, an
     * external photo by its URI or web address, a placeholder by an empty item, any other item
     * with a mediaItemId by the item itself; null otherwise.
     */
    public ImageOrigin getImageSource() {
        if (this.kind == 8 || this.kind == 9 || this.kind == 10) {
            return new SuggestionViewModel(this.id);
        }

        if (this.kind == 6) {
            // A picture at a web address, such as a drive's cover as the server sends it, is
            // fetched from there.
            return URLUtil.isNetworkUrl(String.valueOf(this.uri)) ? new UrlSource(this.uri.toString())
                    : new ExternalPhotoItem(this.uri, this.mediaType == 2);
        }

        if (this.kind == 7) {
            return new FakeItem();
        }

        if (this.mediaItemId != null) {
            // Passes the whole item rather than an id, unlike the cloud-only branch above.
            return new SuggestionViewModel(this);
        }

        return null;
    }

    public int getHeight() {
        return this.height;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public long getId() {
        return this.id;
    }

    public void setBounds(Rect bounds) {
        this.bounds = bounds;
    }

    public int getPosition() {
        return this.position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getDriveColumn() {
        return this.driveColumn;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    public int getDrivePosition() {
        return this.drivePosition;
    }

    public final void setStreamableStatus(int streamableStatus) {
        this.streamableStatus = streamableStatus;
    }

    public int getDriveWidth() {
        return this.driveWidth;
    }

    public void setTextLayout(TextLayoutBlock textLayout) {
        this.textLayout = textLayout;
    }

    public Long getMediaItemId() {
        return this.mediaItemId;
    }

    public int getMediaType() {
        return this.mediaType;
    }

    public int getDriveItemType() {
        return this.driveItemType;
    }

    /**
     * Uses the same kind order as toSource, so a key and its source describe the same item; for
     * example, kind 11 with id 5 and hashKey 42 gives drive-item-5-42.
     */
    public String getStableKey() {
        if (this.kind == 8) {
            return new CloudItemKey(this.id, false, false, this.mediaType).asString();
        }

        if (this.kind == 9) {
            return new CloudItemKey(this.id, true, false, this.mediaType).asString();
        }

        if (this.kind == 10) {
            return new CloudItemKey(this.id, true, true, this.mediaType).asString();
        }

        if (this.kind == 11) {
            return "drive-item-" + this.id + "-" + this.hashKey;
        }

        if (this.kind == 6) {
            // Keyed by the string form of the URI.
            return "external-photo-" + this.uri;
        }

        if (this.kind == 7) {
            return "";
        }

        if (this.mediaItemId != null) {
            return "media-item-" + this.mediaItemId;
        }

        return null;
    }
    public String getFilePath() {
        return this.filePath;
    }
    public int getDisplayOrder() {
        return this.displayOrder;
    }
    public String getText() {
        return this.text;
    }

    public String getTitle() {
        return this.title;
    }

    public long getOwnerId() {
        return this.ownerId;
    }

    public long getDrivePageId() {
        return this.drivePageId;
    }

    public Long getSourceId() {
        return this.sourceId;
    }

    public Long getStyleId() {
        return this.styleId;
    }

    public Long getSimilarItemId() {
        return this.similarItemId;
    }

    // Of the bits in flags | excluded, exactly those in flags must be set in the state.
    public final boolean hasFlags(int flags, int excluded) {
        // For example, hasFlags(2, 1) uses the mask 3: state 2 passes, state 3 fails because bit 1
        // is set, and state 0 fails because bit 2 is clear.
        return ((excluded | flags) & this.state) == flags;
    }

    public int getHashKey() {
        return this.hashKey;
    }

    public TextLayoutBlock getTextLayout() {
        return this.textLayout;
    }

    public int getKind() {
        return this.kind;
    }

    @Override
    public boolean equals(Object obj) {
        // Only id counts, so two items of different kinds with the same id are equal; hashCode
        // agrees because it hashes only id.
        return obj == this || obj instanceof MediaItem5 && this.id == ((MediaItem5) obj).id;
    }

    public int getStatus() {
        return this.status;
    }

    public Uri getUri() {
        return this.uri;
    }

    /**
     * The item's file on the phone, null when the phone holds none.
     */
    public Uri getLocalFile() {
        // Queries the active database on every call, matching the row whose ID equals this item's
        // id.
        String path = MediaColumns.query(SyncManager.getInstance().getActiveDatabase())
                .where(MediaColumns.ID.eq(this.id)).queryString(MediaColumns.LOCAL_FILE_PATH);
        return path != null ? Uri.fromFile(new File(path)) : null;
    }

    public int getWidth() {
        return this.width;
    }

    @Override
    public int hashCode() {
        return PrimitiveArrayUtils.hashLong(this.id);
    }

    public boolean isSynced() {
        // True when bit 2 is set, whatever the other bits hold.
        return this.hasFlags(2, 0);
    }

    public boolean isPending() {
        return this.hasFlags(8, 0);
    }

    public boolean hasTitleOrText() {
        return !TextUtils.isEmpty(this.title) || !TextUtils.isEmpty(this.text);
    }

    public boolean isFileNameVisible() {
        return this.hasFlags(1024, 0);
    }

    /**
     * The device holds a copy: bits 4 and 8, set where the row has a local id (UpgradeV18).
     */
    public boolean isAvailableLocally() {
        return this.hasFlags(12, 0);
    }

    public boolean isExternalPhoto() {
        return this.kind == 6;
    }

    /**
     * State bit 0x80, the favorite bit: MediaRowWriter sets it from the server's favorite and
     * UpgradeV29 from the old media_item_favorite column; the favorites list selects by it.
     */
    public boolean isFavorite() {
        return StateBitChecks.isBit7Set(this.state);
    }

    public boolean isLoaded() {
        return this.isLoaded;
    }

    public boolean isFlagged() {
        // Tests bit 32 directly, without hasFlags.
        return (this.state & 32) != 0;
    }

    public boolean isNew() {
        return this.isNew;
    }

    public boolean isOwnedByCurrentUser() {
        // An ownerId of -1 also counts as the user's own, as does one equal to the active cloud
        // id.
        return this.ownerId == -1L || this.ownerId == SyncManager.getInstance().getActiveCloudId();
    }

    /**
     * An item of the user's own media items (kind 0, as ofLocal makes it), not a drive's, a
     * cloud-only or an external one.
     */
    public boolean isLocal() {
        return this.kind == 0;
    }

    /**
     * State bit 0x2000, the protected (hidden) bit that MediaRowWriter keeps from the server and
     * UnprotectMediaItemsTask clears.
     */
    public boolean isProtected() {
        return StateBitChecks.isBit13Set(this.state);
    }

    public boolean isComplete() {
        // Needs bits 1 and 2 both set: state 3 or 7 qualifies, while state 2 does not.
        return this.hasFlags(3, 0);
    }

    public boolean isPendingUpload() {
        // Bit 2 (marked for upload) set and bit 1 (uploaded) clear, as the upload queue counts.
        return this.hasFlags(2, 1);
    }

    /**
     * A media item that is uploaded and synced (bits 1 and 2), whose file can be saved from the
     * cloud.
     */
    public boolean isSaveable() {
        return this.mediaItemId != null && this.isComplete();
    }

    /**
     * A drive's text card: a drive item with no media item behind it.
     */
    public boolean isTextCard() {
        return this.kind == 2 && this.mediaItemId == null;
    }

    /**
     * The MIME type of the file, from its name's extension; null when unknown.
     */
    public String getMimeType() {
        return Utilities.getMimeTypeFromPath(this.fileName);
    }

    /**
     * The item's sub type (MediaFileRecord.getSubtype), 0 where its row gave none.
     */
    public int getImageFormat() {
        return this.subtype;
    }
}
