/*
 * Holds one recent-upload row for display, built either from media item columns (sourceType 1) or
 * from a recent-upload cursor (sourceType 2). Getters expose the values, getProgress turns
 * uploaded bytes into a fraction, and equality goes by sourceType together with id.
 */
package unnamed;

import android.database.Cursor;

public class RecentUploadRecord {
    public static final Column[] columns = new Column[] {
            MediaColumns.ID,
            MediaColumns.FILE_NAME,
            MediaColumns.FILE_SIZE,
            MediaColumns.WIDTH,
            MediaColumns.HEIGHT,
            MediaColumns.MEDIA_TYPE,
            MediaColumns.UPLOADED_SIZE
    };

    /**
     * The order must match the indexes fromCursor reads, from the id at position 0 to the media
     * type at position 8.
     */
    public static final String[] columnNames = new String[] {
            "recent_upload_id",
            "recent_upload_media_item_id",
            "recent_upload_file_name",
            "recent_upload_file_size",
            "recent_upload_finished_on",
            "recent_upload_status",
            "media_item_width",
            "media_item_height",
            "media_item_media_type"};

    public long id;
    public Long mediaItemId;
    public String fileName;
    public long fileSize;
    public long finishedOn;
    public int sourceType;
    public int status;
    public int width;
    public int height;
    public int mediaType;
    public MediaItem5 uploadState;
    public long uploadedBytes;

    /**
     * Records from this source count as not finished (status 0), keep finishedOn at 0, and use the
     * media item id as their own id.
     */
    public static RecentUploadRecord fromRecordValues(CursorReader<?> i) {
        RecentUploadRecord r = new RecentUploadRecord();
        r.sourceType = 1;
        r.mediaItemId = r.id = i.getLong(MediaColumns.ID);
        r.fileName = i.getString(MediaColumns.FILE_NAME);
        r.fileSize = i.getLong(MediaColumns.FILE_SIZE);
        r.width = i.getInt(MediaColumns.WIDTH);
        r.height = i.getInt(MediaColumns.HEIGHT);
        r.mediaType = i.getInt(MediaColumns.MEDIA_TYPE);
        r.uploadedBytes = i.getLong(MediaColumns.UPLOADED_SIZE);
        r.status = 0;
        // uploadState is built from this record, so it comes after every other field is set.
        r.uploadState = MediaItem5.fromRecord(r, 0);
        return r;
    }

    public static RecentUploadRecord fromCursor(Cursor r) {
        RecentUploadRecord s = new RecentUploadRecord();
        s.sourceType = 2;
        s.id = r.getLong(0);
        // A NULL media item id stays null instead of reading as 0.
        s.mediaItemId = r.isNull(1) ? null : r.getLong(1);
        s.fileName = r.getString(2);
        s.fileSize = r.getLong(3);
        s.finishedOn = r.getLong(4);
        s.status = r.getInt(5);
        s.width = r.getInt(6);
        s.height = r.getInt(7);
        s.mediaType = r.getInt(8);
        s.uploadState = MediaItem5.fromRecord(s, 0);
        return s;
    }

    public long getFileSize() {
        return fileSize;
    }

    public long getFinishedOn() {
        return finishedOn;
    }

    public long getId() {
        return id;
    }

    public Long getMediaItemId() {
        return mediaItemId;
    }

    public String getFileName() {
        return fileName;
    }

    public boolean isFinished() {
        // Only status 1 counts as finished.
        return status == 1;
    }

    public int getMediaType() {
        return mediaType;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public MediaItem5 getUploadState() {
        return uploadState;
    }

    public float getProgress() {
        // A zero file size gives 0 instead of dividing by zero; for example, 50 uploaded bytes of
        // 200 give 0.25.
        return fileSize != 0 ? (float)uploadedBytes / (float)fileSize : 0f;
    }

    @Override
    public int hashCode() {
        // Only id is hashed; equals also checks sourceType, so equal records still share a hash.
        return PrimitiveArrayUtils.hashLong(id);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }

        if (!(o instanceof RecentUploadRecord)) {
            return false;
        }

        RecentUploadRecord s = (RecentUploadRecord)o;
        // Two records with the same id but different sources are not equal.
        return sourceType == s.sourceType
                && PrimitiveArrayUtils.areEqual(id, s.id);
    }
}
