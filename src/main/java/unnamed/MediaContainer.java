package unnamed;

import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * One container that lists items: a MiDrive, a collection, a device folder or a picker source.
 * It is read from a row of mi_drives or device_folders, built from a drive the server sent, or
 * made for a picker source. type tells them apart: 1 drive, 2 collection, 8 photos source, 16
 * videos source, 128 device folder. state holds the row's state bits.
 */
public final class MediaContainer {

    /** The mi_drives columns that fromCursor reads. */
    public static final String[] PROJECTION = {
        "mi_drive_id",
        "mi_drive_cloud_id",
        "mi_drive_owner_id",
        "mi_drive_name",
        "mi_drive_created_on",
        "mi_drive_total_count",
        "mi_drive_photo_count",
        "mi_drive_video_count",
        "mi_drive_state",
        "mi_drive_cover_medium_url",
        "mi_drive_unseen_comments",
        "mi_drive_unseen_items",
        "cover_media_item_id" };

    /**
     * The device_folders columns that fromCursor reads. The folder id comes first, its newest item,
     * which stands for it, last.
     */
    public static final String[] FOLDER_PROJECTION = {
        "device_folder_id",
        "device_folder_cloud_id",
        "device_folder_local_path",
        "device_folder_name",
        "device_folder_created_on",
        "device_folder_local_photo_count",
        "device_folder_local_video_count",
        "device_folder_cloud_photo_count",
        "device_folder_cloud_video_count",
        "device_folder_state",
        "(SELECT device_folder_item_media_item_id FROM device_folder_items"
            + " WHERE device_folder_item_device_folder_id = device_folder_id"
            + " ORDER BY device_folder_item_added_on DESC LIMIT 1) AS device_folder_cover_id" };

    public long id;
    public Long cloudId;
    public Long parentId;
    public long ownerId;
    public int type;
    public int state;
    public String name;
    public String caption;
    public String path;
    public String coverPath;
    public Long coverFileId;
    public long mediaStoreId;
    public byte[] boundsBytes;
    public long takenTime;
    public boolean hidden;
    public String inviteKey;
    public int itemCount;
    public int photoCount;
    public int videoCount;
    public int documentCount;
    public int otherCount;
    public long imageSize;
    public long videoSize;
    public int cloudPhotoCount;
    public int cloudVideoCount;
    /** No column holds it; it stays 0 unless a loader sets it. */
    public long cloudFilesSize;
    public int localCount;
    public int collectionCount;
    public int commentCount;
    public int newItemCount;
    public MediaItem5 mediaItem;
    public final List<MediaItem5> items = new ArrayList<>();
    public final List<AlbumEntry> members = new ArrayList<>();

    /**
     * Reads the current row of a cursor over PROJECTION or FOLDER_PROJECTION; a row that holds
     * device_folder_id is a device folder, any other a drive. Columns the cursor lacks keep their
     * defaults.
     */
    public static MediaContainer fromCursor(Cursor cursor) {
        MediaContainer item = new MediaContainer();
        if (cursor.getColumnIndex("device_folder_id") >= 0) {
            item.type = 128;
            item.id = readLong(cursor, "device_folder_id");
            item.cloudId = readLongOrNull(cursor, "device_folder_cloud_id");
            item.path = readString(cursor, "device_folder_local_path");
            item.name = readString(cursor, "device_folder_name");
            item.takenTime = readLong(cursor, "device_folder_created_on");
            item.photoCount = (int) readLong(cursor, "device_folder_local_photo_count");
            item.videoCount = (int) readLong(cursor, "device_folder_local_video_count");
            item.cloudPhotoCount = (int) readLong(cursor, "device_folder_cloud_photo_count");
            item.cloudVideoCount = (int) readLong(cursor, "device_folder_cloud_video_count");
            item.state = (int) readLong(cursor, "device_folder_state");
            item.itemCount = item.photoCount + item.videoCount;
            item.coverFileId = readLongOrNull(cursor, "device_folder_cover_id");
            if (item.coverFileId != null) {
                item.mediaItem = MediaItem5.ofLocal(item.coverFileId, 1);
            }
        } else {
            item.type = 1;
            item.id = readLong(cursor, "mi_drive_id");
            item.cloudId = readLongOrNull(cursor, "mi_drive_cloud_id");
            item.ownerId = readLong(cursor, "mi_drive_owner_id");
            item.name = readString(cursor, "mi_drive_name");
            item.takenTime = readLong(cursor, "mi_drive_created_on");
            item.itemCount = (int) readLong(cursor, "mi_drive_total_count");
            item.photoCount = (int) readLong(cursor, "mi_drive_photo_count");
            item.videoCount = (int) readLong(cursor, "mi_drive_video_count");
            item.state = (int) readLong(cursor, "mi_drive_state");
            item.mediaStoreId = readLong(cursor, "cover_media_item_id");
            item.coverPath = readString(cursor, "mi_drive_cover_medium_url");
            // The cover as the server draws it, at its address; a cover item of the user's own
            // takes its place where the drive list finds one.
            if (item.coverPath != null) {
                item.mediaItem = MediaItem5.ofExternalPhoto(item.id, Uri.parse(item.coverPath), null, 1, null);
            }
            item.commentCount = (int) readLong(cursor, "mi_drive_unseen_comments");
            item.newItemCount = (int) readLong(cursor, "mi_drive_unseen_items");
            // Only the drive list reads the invite key, which a drive the user was invited to and
            // has not joined yet carries.
            if (cursor.getColumnIndex("mi_drive_invite_key") >= 0) {
                item.inviteKey = readString(cursor, "mi_drive_invite_key");
            }
        }
        return item;
    }

    /**
     * A device folder for the media picker, counting only its camera items (localCount) and its
     * drive items (collectionCount). The counts were taken under the picker's media type filter,
     * so mediaTypeFilter changes nothing here.
     */
    public static MediaContainer fromFolderCursor(Cursor cursor, int cameraCount, int driveCount, int mediaTypeFilter) {
        MediaContainer item = fromCursor(cursor);
        item.localCount = cameraCount;
        item.collectionCount = driveCount;
        item.itemCount = cameraCount + driveCount;
        return item;
    }

    /**
     * A picker source of kind 8 (photos) or 16 (videos), titled and counted as given, whose cover
     * is the last added item.
     */
    public static MediaContainer createSource(Long lastAddedId, int kind, String title, int count) {
        MediaContainer item = new MediaContainer();
        item.type = kind;
        item.name = title;
        item.itemCount = count;
        item.coverFileId = lastAddedId;
        item.mediaItem = MediaItem5.ofLocal(lastAddedId, kind == 16 ? 2 : 1);
        return item;
    }

    /**
     * A drive as the server sent it. coverItemId is the local id of its cover item, 0 when it has
     * none.
     */
    public static MediaContainer fromCollection(MediaCollection collection, long coverItemId) {
        MediaContainer item = new MediaContainer();
        item.type = 1;
        item.cloudId = collection.collectionId;
        item.ownerId = collection.accountId;
        item.name = collection.label;
        item.caption = collection.description;
        item.takenTime = collection.createdDate;
        item.itemCount = collection.totalCount;
        item.photoCount = collection.photoCount;
        item.videoCount = collection.videoCount;
        item.hidden = Boolean.TRUE.equals(collection.collectionHidden);
        item.coverFileId = collection.coverItemId;
        item.coverPath = collection.coverImages != null ? collection.coverImages.medium : null;
        item.mediaStoreId = coverItemId;
        item.boundsBytes = IntQuad.toBytes(collection.getCoverBounds());
        if (collection.extended != null && collection.extended.unseen != null) {
            item.commentCount = collection.extended.unseen.comments;
            item.newItemCount = collection.extended.unseen.files;
        }
        return item;
    }

    /**
     * A suggested drive as its suggestions row holds it: named after its place, dated by its
     * creation and counted by its photos and videos. Its media items are added by the caller.
     */
    public static MediaContainer fromSuggestion(DriveSuggestionRow suggestion) {
        MediaContainer item = new MediaContainer();
        item.id = suggestion.getId();
        item.cloudId = suggestion.getSize();
        item.name = suggestion.getLocation();
        item.takenTime = suggestion.getModifiedTime();
        item.photoCount = suggestion.getVersion();
        item.videoCount = suggestion.getType();
        item.itemCount = item.photoCount + item.videoCount;
        item.state = suggestion.getState();
        return item;
    }

    /**
     * A drive read from its mi_drives row: its cover is the media item with the stored cover id,
     * cut to the stored cover bounds.
     */
    public static MediaContainer fromRecord(DriveRow record) {
        MediaContainer item = new MediaContainer();
        item.type = 1;
        item.id = record.getId();
        item.cloudId = record.getNullableLong(DriveQueries.cloudIdColumn);
        item.ownerId = record.getLong(DriveQueries.ownerIdColumn);
        item.name = record.getName();
        item.takenTime = record.getDateAdded();
        item.itemCount = record.getCount();
        item.state = record.getStatus();
        item.commentCount = record.getCommentCount();
        item.mediaStoreId = record.getLong(DriveQueries.coverMediaItemIdColumn);
        item.boundsBytes = record.getThumbnail();
        return item;
    }

    /** A device folder read as a MediaItemInfo row. */
    public static MediaContainer fromRecord(MediaItemInfo record) {
        MediaContainer item = new MediaContainer();
        item.id = record.getId();
        item.name = record.getName();
        item.state = record.getState();
        item.type = 128;
        item.itemCount = record.getCount();
        return item;
    }

    private static long readLong(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index >= 0 && !cursor.isNull(index) ? cursor.getLong(index) : 0L;
    }

    private static Long readLongOrNull(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index >= 0 && !cursor.isNull(index) ? Long.valueOf(cursor.getLong(index)) : null;
    }

    private static String readString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index >= 0 ? cursor.getString(index) : null;
    }

    public long getId() {
        return id;
    }

    public Long getCloudId() {
        return cloudId;
    }

    /** The container this one stands in, or null for a top-level one. */
    public Long getParentId() {
        return parentId;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public int getType() {
        return type;
    }

    public int getState() {
        return state;
    }

    public boolean hasFlag(int flag) {
        return (state & flag) != 0;
    }

    /**
     * The key of the invitation to a drive the user has not joined yet; null for a joined drive.
     */
    public String getShareInfo() {
        return inviteKey;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return name;
    }

    public String getCaption() {
        return caption;
    }

    public String getPath() {
        return path;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public Long getCoverFileId() {
        return coverFileId;
    }

    public long getMediaStoreId() {
        return mediaStoreId;
    }

    /** The cover's crop, as IntQuad.toBytes wrote it. */
    public byte[] getBoundsBytes() {
        return boundsBytes;
    }

    public long getTakenTime() {
        return takenTime;
    }

    public boolean isHidden() {
        return hidden;
    }

    /** State bit 1024 hides a device folder, and its thumbnail with it. */
    public boolean isInvisible() {
        return hasFlag(1024);
    }

    public boolean isThumbnailHidden() {
        return isInvisible();
    }

    /** True for a drive, whose items play as a slideshow. */
    public boolean isSlideshowItem() {
        return type == 1;
    }

    public int getItemCount() {
        return itemCount;
    }

    public int getPhotoCount() {
        return photoCount;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public int getLocalCount() {
        return localCount;
    }

    public int getCollectionCount() {
        return collectionCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public int getNewItemCount() {
        return newItemCount;
    }

    public int getDeviceFileCount() {
        return photoCount + videoCount + documentCount + otherCount;
    }

    public long getDeviceFilesSize() {
        return imageSize + videoSize;
    }

    public int getCloudFileCount() {
        return cloudPhotoCount + cloudVideoCount;
    }

    public long getCloudFilesSize() {
        return cloudFilesSize;
    }

    /** The device's files not yet in the cloud, while the folder uploads (state bit 32). */
    public int getUploadingCount() {
        return hasFlag(32) ? Math.max(0, getDeviceFileCount() - getCloudFileCount()) : 0;
    }

    /** The cloud's files not yet on the device, while the folder downloads (state bit 2). */
    public int getDownloadingCount() {
        return hasFlag(2) ? Math.max(0, getCloudFileCount() - getDeviceFileCount()) : 0;
    }

    /** The files on the side that holds more, which an upload or a download fills up to. */
    public int getTotalCount() {
        return Math.max(getDeviceFileCount(), getCloudFileCount());
    }

    public void setImageCount(int imageCount) {
        this.photoCount = imageCount;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    public void setDocumentCount(int documentCount) {
        this.documentCount = documentCount;
    }

    public void setOtherCount(int otherCount) {
        this.otherCount = otherCount;
    }

    public void setImageSize(long imageSize) {
        this.imageSize = imageSize;
    }

    public void setVideoSize(long videoSize) {
        this.videoSize = videoSize;
    }

    /** The item that stands for this container: its cover or a sample. */
    public MediaItem5 getMediaItem() {
        return mediaItem;
    }

    public void setMediaItem(MediaItem5 mediaItem) {
        this.mediaItem = mediaItem;
    }

    /**
     * The ids of the media items listed under this container, in list order.
     */
    public long[] getItemIds() {
        long[] ids = new long[items.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = items.get(i).getId();
        }
        return ids;
    }

    public List<MediaItem5> getItems() {
        return items;
    }

    public List<AlbumEntry> getMembers() {
        return members;
    }
}
