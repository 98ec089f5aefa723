package unnamed;

/**
 * One media_items row held in memory: filled by a merge from a server item, or copied from a
 * reader's current row so that it outlives the cursor. Each getter reads and each setter writes
 * one MediaColumns column; bindTo writes the row's columns to an insert or update.
 */
public final class MediaItemEntity extends BaseEntity {

    /**
     * An empty row holding the given media_items columns.
     */
    public MediaItemEntity(Column[] columns) {
        super(MediaColumns.getTable(), columns);
    }

    /**
     * A copy of the media_items values that row holds.
     */
    public MediaItemEntity(RowValues row) {
        super(MediaColumns.getTable(), row);
    }

    public long getId() {
        return getLong(MediaColumns.ID);
    }

    public Long getServerId() {
        return getLongOrNull(MediaColumns.SERVER_ID);
    }

    public int getState() {
        return getInt(MediaColumns.STATE);
    }

    /** The server's file id, which is the row's cloud id. */
    public Long getFileId() {
        return getLongOrNull(MediaColumns.CLOUD_ID);
    }

    public Long getMediaStoreId() {
        return getLongOrNull(MediaColumns.MEDIA_STORE_ID);
    }

    public String getFilePath() {
        return getString(MediaColumns.FILE_PATH);
    }

    public String getLocalPath() {
        return getString(MediaColumns.LOCAL_PATH);
    }

    public String getLocalFilePath() {
        return getString(MediaColumns.LOCAL_FILE_PATH);
    }

    public String getFileName() {
        return getString(MediaColumns.FILE_NAME);
    }

    public String getMd5() {
        return getString(MediaColumns.HASH);
    }

    public long getByteCount() {
        return getLong(MediaColumns.FILE_SIZE);
    }

    public long getOwnerId() {
        return getLong(MediaColumns.OWNER_ID);
    }

    public String getTitle() {
        return getString(MediaColumns.TITLE);
    }

    public long getDateTaken() {
        return getLong(MediaColumns.DATE_TAKEN);
    }

    public int getWidth() {
        return getInt(MediaColumns.WIDTH);
    }

    public int getHeight() {
        return getInt(MediaColumns.HEIGHT);
    }

    public Double getLatitude() {
        Object value = getValue(MediaColumns.LATITUDE);
        return value instanceof Number ? ((Number) value).doubleValue() : null;
    }

    public Double getLongitude() {
        Object value = getValue(MediaColumns.LONGITUDE);
        return value instanceof Number ? ((Number) value).doubleValue() : null;
    }

    public int getMediaType() {
        return getInt(MediaColumns.MEDIA_TYPE);
    }

    public long getDuration() {
        return getLong(MediaColumns.DURATION);
    }

    public long getBitrate() {
        return getLong(MediaColumns.BITRATE);
    }

    public String getCameraMake() {
        return getString(MediaColumns.CAMERA_MAKE);
    }

    public String getCameraModel() {
        return getString(MediaColumns.CAMERA_MODEL);
    }

    public String getExposureTime() {
        return getString(MediaColumns.EXPOSURE_TIME);
    }

    /** The camera's f-number. */

    public String getAperture() {
        return getString(MediaColumns.F_NUMBER);
    }

    public String getIsoSpeed() {
        return getString(MediaColumns.ISO);
    }

    public String getFocalLength() {
        return getString(MediaColumns.FOCAL_LENGTH);
    }

    public String getFlash() {
        return getString(MediaColumns.FLASH);
    }

    public String getMeteringMode() {
        return getString(MediaColumns.METERING_MODE);
    }

    public int getOrientation() {
        return getInt(MediaColumns.ORIENTATION);
    }

    /** The caption, which the metadata screen shows as the image description. */

    public String getImageDescription() {
        return getString(MediaColumns.CAPTION);
    }

    /** The description, which the metadata screen shows as the user comment. */

    public String getUserComment() {
        return getString(MediaColumns.DESCRIPTION);
    }

    public void setState(int state) {
        putLong(MediaColumns.STATE, state);
    }

    /**
     * The id of the device's media store entry that holds the local copy.
     */
    public void setMediaStoreId(long mediaStoreId) {
        putLong(MediaColumns.MEDIA_STORE_ID, mediaStoreId);
    }

    public void setLocalFilePath(String localFilePath) {
        putString(MediaColumns.LOCAL_FILE_PATH, localFilePath);
    }

    /**
     * The server's file id is the row's cloud id.
     */
    public void setFileId(long fileId) {
        putLong(MediaColumns.CLOUD_ID, fileId);
    }

    public void setFullyLoaded(boolean fullyLoaded) {
        // Stored as 1 or 0, like the table's other boolean columns.
        putLong(MediaColumns.IS_LOADED, fullyLoaded ? 1L : 0L);
    }

    public void setAccountId(long accountId) {
        putLong(MediaColumns.OWNER_ID, accountId);
    }

    public void setMediaType(int mediaType) {
        putLong(MediaColumns.MEDIA_TYPE, mediaType);
    }

    public void setSubtype(int subtype) {
        putLong(MediaColumns.SUB_TYPE, subtype);
    }

    public void setEncodedOn(long encodedOn) {
        putLong(MediaColumns.ENCODED_ON, encodedOn);
    }

    public void setUploadedOn(long uploadedOn) {
        putLong(MediaColumns.UPLOADED_ON, uploadedOn);
    }

    public void setFileName(String fileName) {
        putString(MediaColumns.FILE_NAME, fileName);
    }

    public void setByteCount(long byteCount) {
        putLong(MediaColumns.FILE_SIZE, byteCount);
    }

    public void setMd5(String md5) {
        putString(MediaColumns.HASH, md5);
    }

    public void setFlags(int flags) {
        putLong(MediaColumns.METADATA_FLAGS, flags);
    }

    public void setCaption(String caption) {
        putString(MediaColumns.CAPTION, caption);
    }

    public void setWidth(int width) {
        putLong(MediaColumns.WIDTH, width);
    }

    public void setHeight(int height) {
        putLong(MediaColumns.HEIGHT, height);
    }

    public void setDuration(long duration) {
        putLong(MediaColumns.DURATION, duration);
    }

    public void setBitrate(long bitrate) {
        putLong(MediaColumns.BITRATE, bitrate);
    }

    /**
     * Null clears the coordinate, as it does longitude's.
     */
    public void setLatitude(Double latitude) {
        putValue(MediaColumns.LATITUDE, latitude);
    }

    public void setLongitude(Double longitude) {
        putValue(MediaColumns.LONGITUDE, longitude);
    }

    /**
     * A row is no longer stale once a full merge wrote the server's metadata to it.
     */
    public void setStale(boolean stale) {
        putLong(MediaColumns.CLOUD_METADATA, stale ? 0L : 1L);
    }

    /**
     * The server's preview url, kept as the row's thumbnail.
     */
    public void setThumbnailUrl(String url) {
        putString(MediaColumns.THUMBNAIL_PATH, url);
    }

    public void setMediumUrl(String url) {
        putString(MediaColumns.MEDIUM_URL, url);
    }

    public void setLargeUrl(String url) {
        putString(MediaColumns.LARGE_URL, url);
    }

    public void setXlargeUrl(String url) {
        putString(MediaColumns.XLARGE_URL, url);
    }

    public void setAdaptiveUrl(String url) {
        putString(MediaColumns.ADAPTIVE_URL, url);
    }

    public void setHlsUrl(String url) {
        putString(MediaColumns.HLS_URL, url);
    }

    public void setDashUrl(String url) {
        putString(MediaColumns.DASH_URL, url);
    }

    public void setModel(String model) {
        putString(MediaColumns.CAMERA_MODEL, model);
    }

    public void setManufacturer(String manufacturer) {
        putString(MediaColumns.CAMERA_MAKE, manufacturer);
    }

    public void setLens(String lens) {
        putString(MediaColumns.LENS, lens);
    }

    /**
     * The camera values are kept as the server sends them; null clears the column.
     */
    public void setExposureTime(Double exposureTime) {
        putValue(MediaColumns.EXPOSURE_TIME, exposureTime);
    }

    public void setFNumber(Double fNumber) {
        putValue(MediaColumns.F_NUMBER, fNumber);
    }

    /**
     * The white balance column, which the server does not send.
     */
    public void setReservedExif(String value) {
        putString(MediaColumns.WHITE_BALANCE, value);
    }

    public void setIso(Integer iso) {
        putValue(MediaColumns.ISO, iso);
    }

    public void setFocalLength(Double focalLength) {
        putValue(MediaColumns.FOCAL_LENGTH, focalLength);
    }

    public void setFlash(Integer flash) {
        putValue(MediaColumns.FLASH, flash);
    }

    public void setExifRotation(int rotation) {
        putLong(MediaColumns.ORIENTATION, rotation);
    }

    public void setMeteringMode(Integer meteringMode) {
        putValue(MediaColumns.METERING_MODE, meteringMode);
    }

    public void setSimilarItemId(Long similarItemId) {
        putValue(MediaColumns.SIMILAR_ITEM_ID, similarItemId);
    }
}
