/*
 * Wraps a media row as typed Java values. Getters pull a column through BaseEntity's getInt,
 * getLong, getString, getDouble or getLongOrNull, and setters push it back with the matching put
 * call, so a record can be read, edited field by field and passed on whole. Booleans are stored in
 * integer columns as 1 or 0, int fields are written with putLong, and dates that may be absent use
 * the nullable Long variants. Some columns are only written here (PATH, HASH, EXIF,
 * ORIGINAL_MIME_TYPE, IN_LOCAL_STORAGE and the coordinate texts). Others are only read (PROCESSED,
 * MEDIA_TYPE, RATING, UPLOADED_ON, HIDDEN).
 */
package unnamed;

/**
 * Typed view over one row of the media_items table (MediaColumns). Each getter reads and each setter writes a
 * single column key through BaseEntity.
 */
public final class MediaRecord extends BaseEntity implements MediaItem {

    /**
     * Takes its column list directly, and the table is always the media table from MediaColumns.
     */
    public MediaRecord(Column[] columns) {
        super(MediaColumns.getTable(), columns);
    }

    /**
     * Builds the record from another row, using the same media schema.
     */
    public MediaRecord(RowValues mediaColumns) {
        super(MediaColumns.getTable(), mediaColumns);
    }


    @Override
    public long getId() {
        return getLong(MediaColumns.ID);
    }

    @Override
    public int getState() {
        return getInt(MediaColumns.STATE);
    }

    @Override
    public boolean isProcessed() {
        // Any non-zero value counts as true, not just 1, so a row holding another non-zero flag
        // still reads as processed.
        return getInt(MediaColumns.PROCESSED) != 0;
    }

    @Override
    public int getUploadState() {
        return getInt(MediaColumns.UPLOAD_STATE);
    }

    @Override
    public int getMediaType() {
        return getInt(MediaColumns.MEDIA_TYPE);
    }

    @Override
    public boolean isBlocked() {
        // Uses the same non-zero rule as isProcessed, and setBlocked writes only 1 or 0.
        return getInt(MediaColumns.BLOCKED) != 0;
    }

    @Override
    public long getProjectId() {
        return getLong(MediaColumns.PROJECT_ID);
    }

    @Override
    public String getDescription() {
        return getString(MediaColumns.DESCRIPTION);
    }

    @Override
    public long getRemoteChecksum() {
        return getLong(MediaColumns.REMOTE_CHECKSUM);
    }

    @Override
    public long getDuration() {
        return getLong(MediaColumns.DURATION);
    }

    @Override
    public String getFileName() {
        return getString(MediaColumns.FILE_NAME);
    }

    @Override
    public int getWidth() {
        return getInt(MediaColumns.WIDTH);
    }

    @Override
    public int getHeight() {
        return getInt(MediaColumns.HEIGHT);
    }

    @Override
    public long getDurationMillis() {
        return getLong(MediaColumns.DURATION_MILLIS);
    }

    @Override
    public int getRating() {
        return getInt(MediaColumns.RATING);
    }

    @Override
    public Double getExactDuration() {
        // Returns a boxed Double, like getLatitude, so the return type allows null, which the long
        // duration getters cannot.
        return getDouble(MediaColumns.EXACT_DURATION);
    }

    @Override
    public String getTitle() {
        return getString(MediaColumns.TITLE);
    }

    @Override
    public long getSize() {
        return getLong(MediaColumns.SIZE);
    }

    @Override
    public int getOrientation() {
        return getInt(MediaColumns.ORIENTATION);
    }

    @Override
    public long getChecksum() {
        return getLong(MediaColumns.CHECKSUM);
    }

    @Override
    public long getUploadedAt() {
        // Reads the UPLOADED_ON column, which has no setter in this class.
        return getLong(MediaColumns.UPLOADED_ON);
    }

    @Override
    public Long getCapturedAt() {
        // Returns a boxed Long read with getLongOrNull, so callers must handle null, as with
        // getAddedDate and getLastModified.
        return getLongOrNull(MediaColumns.DATE_TAKEN);
    }

    @Override
    public int getLocation() {
        return getInt(MediaColumns.LOCATION);
    }

    @Override
    public String getMimeType() {
        return getString(MediaColumns.MIME_TYPE);
    }

    @Override
    public Long getAddedDate() {
        return getLongOrNull(MediaColumns.DATE_ADDED);
    }

    @Override
    public String getMediaPath() {
        // Reads LOCAL_FILE_PATH, the column that setMediaPath writes. setPath writes PATH, which
        // no getter in this class reads.
        return getString(MediaColumns.LOCAL_FILE_PATH);
    }

    @Override
    public int getCategory() {
        return getInt(MediaColumns.CATEGORY);
    }

    @Override
    public Double getLatitude() {
        return getDouble(MediaColumns.LATITUDE);
    }

    @Override
    public boolean isHidden() {
        return getInt(MediaColumns.HIDDEN) != 0;
    }

    /**
     * The video and audio details from here to getVideoFps are plain strings, returned as stored
     * with no parsing. Only getBitrate is numeric.
     */
    public String getVideoCodec() {
        return getString(MediaColumns.VIDEO_CODEC);
    }

    public String getVideoProfile() {
        return getString(MediaColumns.VIDEO_PROFILE);
    }

    public String getVideoResolution() {
        return getString(MediaColumns.VIDEO_RESOLUTION);
    }

    public String getVideoLevel() {
        return getString(MediaColumns.VIDEO_LEVEL);
    }

    public String getVideoFrameRate() {
        return getString(MediaColumns.VIDEO_FRAME_RATE);
    }

    public String getAudioCodec() {
        return getString(MediaColumns.AUDIO_CODEC);
    }

    public String getAudioProfile() {
        return getString(MediaColumns.AUDIO_PROFILE);
    }

    public String getVideoTags() {
        return getString(MediaColumns.VIDEO_TAGS);
    }

    public String getAudioSampleRate() {
        return getString(MediaColumns.AUDIO_SAMPLE_RATE);
    }

    /**
     * Read with getInt. setBitrate widens the int and writes it with putLong, like the other int
     * setters.
     */
    public int getBitrate() {
        return getInt(MediaColumns.BITRATE);
    }

    public String getVideoFps() {
        return getString(MediaColumns.VIDEO_FPS);
    }

    public Long getLastModified() {
        return getLongOrNull(MediaColumns.DATE_MODIFIED);
    }

    /**
     * Writes PATH, the device file's path (LOCAL_FILE_PATH, which getMediaPath reads and setMediaPath
     * writes).
     */
    public void setPath(String path) {
        putString(MediaColumns.PATH, path);
    }

    public void setDurationMillis(long durationMillis) {
        // DURATION_MILLIS is a separate column from DURATION, which setDuration writes, and each
        // keeps its own value.
        putLong(MediaColumns.DURATION_MILLIS, durationMillis);
    }

    public void setVideoCodec(String videoCodec) {
        putString(MediaColumns.VIDEO_CODEC, videoCodec);
    }

    public void setVideoProfile(String videoProfile) {
        putString(MediaColumns.VIDEO_PROFILE, videoProfile);
    }

    public void setVideoResolution(String videoResolution) {
        putString(MediaColumns.VIDEO_RESOLUTION, videoResolution);
    }

    public void setVideoLevel(String videoLevel) {
        putString(MediaColumns.VIDEO_LEVEL, videoLevel);
    }

    public void setVideoFrameRate(String videoFrameRate) {
        putString(MediaColumns.VIDEO_FRAME_RATE, videoFrameRate);
    }

    public void setAudioCodec(String audioCodec) {
        putString(MediaColumns.AUDIO_CODEC, audioCodec);
    }

    public void setAudioProfile(String audioProfile) {
        putString(MediaColumns.AUDIO_PROFILE, audioProfile);
    }

    public void setVideoTags(String videoTags) {
        putString(MediaColumns.VIDEO_TAGS, videoTags);
    }

    public void setAudioSampleRate(String audioSampleRate) {
        putString(MediaColumns.AUDIO_SAMPLE_RATE, audioSampleRate);
    }

    public void setBitrate(int mediaBitrate) {
        // The int is widened to long with no range check, so a negative bitrate is stored as
        // given.
        putLong(MediaColumns.BITRATE, mediaBitrate);
    }

    public void setVideoFps(String videoFps) {
        putString(MediaColumns.VIDEO_FPS, videoFps);
    }

    public void setMimeType(String mimetype) {
        putString(MediaColumns.MIME_TYPE, mimetype);
    }

    public void setAddedDate(Long addedDate) {
        // null is passed straight to putLongOrNull, which a primitive setter could not receive.
        putLongOrNull(MediaColumns.DATE_ADDED, addedDate);
    }

    public void setUploadState(int uploadState) {
        putLong(MediaColumns.UPLOAD_STATE, uploadState);
    }

    public void setOriginalMimeType(String mimetype) {
        // ORIGINAL_MIME_TYPE is a separate column from MIME_TYPE, and setMimeType does not touch
        // it.
        putString(MediaColumns.ORIGINAL_MIME_TYPE, mimetype);
    }

    public void setDuration(long duration) {
        putLong(MediaColumns.DURATION, duration);
    }

    public void setSize(long size) {
        putLong(MediaColumns.SIZE, size);
    }

    public void setTitle(String title) {
        putString(MediaColumns.TITLE, title);
    }

    public void setFileName(String originalName) {
        putString(MediaColumns.FILE_NAME, originalName);
    }

    public void setRemoteChecksum(long checksum) {
        putLong(MediaColumns.REMOTE_CHECKSUM, checksum);
    }

    public void setHeight(int height) {
        putLong(MediaColumns.HEIGHT, height);
    }

    public void setHash(String hash) {
        // HASH is written as a string and is separate from the long CHECKSUM and REMOTE_CHECKSUM
        // columns.
        putString(MediaColumns.HASH, hash);
    }

    public void setBlocked(boolean blocked) {
        // Stores true as 1 and false as 0, which matches the non-zero test in isBlocked.
        putLong(MediaColumns.BLOCKED, blocked ? 1L : 0L);
    }

    public void setExactDuration(Double durationDouble) {
        // Takes a boxed Double, so a null can reach putDouble. setLatitude does the same.
        putDouble(MediaColumns.EXACT_DURATION, durationDouble);
    }

    public void setMediaPath(String mediaPath) {
        putString(MediaColumns.LOCAL_FILE_PATH, mediaPath);
    }

    public void setLatitude(Double latitude) {
        putDouble(MediaColumns.LATITUDE, latitude);
    }

    public void setLastModified(Long lastModified) {
        putLongOrNull(MediaColumns.DATE_MODIFIED, lastModified);
    }

    public void setCategory(int category) {
        putLong(MediaColumns.CATEGORY, category);
    }

    public void setChecksum(long checksum) {
        putLong(MediaColumns.CHECKSUM, checksum);
    }

    public void setCapturedAt(Long capturedAt) {
        // Like setAddedDate and setLastModified, a null capture time goes to putLongOrNull instead
        // of being turned into a number here.
        putLongOrNull(MediaColumns.DATE_TAKEN, capturedAt);
    }

    public void setState(int state) {
        putLong(MediaColumns.STATE, state);
    }

    public void setLocation(int location) {
        putLong(MediaColumns.LOCATION, location);
    }

    public void setOrientation(int orientation) {
        putLong(MediaColumns.ORIENTATION, orientation);
    }

    public void setInLocalStorage(boolean isInLocalStorage) {
        // Writes the flag as 1 or 0, and this class has no getter for it.
        putLong(MediaColumns.IN_LOCAL_STORAGE, isInLocalStorage ? 1L : 0L);
    }

    public void setLongitudeText(String longitude) {
        // Longitude is kept only as text, while latitude is kept both as a Double and as text
        // through setLatitudeText. The two forms are written independently.
        putString(MediaColumns.LONGITUDE_TEXT, longitude);
    }

    public void setLatitudeText(String latitude) {
        putString(MediaColumns.LATITUDE_TEXT, latitude);
    }

    public void setExif(String exif) {
        putString(MediaColumns.EXIF, exif);
    }

    public void setProjectId(long projectId) {
        putLong(MediaColumns.PROJECT_ID, projectId);
    }

    public void setWidth(int width) {
        // Width, like height, is an int widened to long when written and read back with getInt.
        putLong(MediaColumns.WIDTH, width);
    }

}
