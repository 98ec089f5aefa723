package unnamed;

/**
 * Typed view over one row of the DbMediaColumns schema. Each getter reads and each setter writes a
 * single column key through BaseEntity.
 */
public final class MediaRecord extends BaseEntity implements MediaItem {

    /**
     * Builds the record from raw columns, always against the media schema.
     */
    public MediaRecord(Column[] columns) {
        super(DbMediaColumns.getSchema(), columns);
    }

    /**
     * Builds the record from another row, using the same media schema.
     */
    public MediaRecord(RowValues mediaColumns) {
        super(DbMediaColumns.getSchema(), mediaColumns);
    }


    @Override
    public long getId() {
        return getLong(DbMediaColumns.ID);
    }

    @Override
    public int getState() {
        return getInt(DbMediaColumns.STATE);
    }

    @Override
    public boolean isProcessed() {
        // Boolean columns are stored as integers, and any non-zero value reads as true.
        return getInt(DbMediaColumns.PROCESSED) != 0;
    }

    @Override
    public int getUploadState() {
        return getInt(DbMediaColumns.UPLOAD_STATE);
    }

    @Override
    public int getMediaType() {
        return getInt(DbMediaColumns.MEDIA_TYPE);
    }

    @Override
    public boolean isBlocked() {
        return getInt(DbMediaColumns.BLOCKED) != 0;
    }

    @Override
    public long getProjectId() {
        return getLong(DbMediaColumns.PROJECT_ID);
    }

    @Override
    public String getDescription() {
        return getString(DbMediaColumns.DESCRIPTION);
    }

    @Override
    public long getRemoteChecksum() {
        return getLong(DbMediaColumns.REMOTE_CHECKSUM);
    }

    /**
     * DURATION and DURATION_MILLIS are separate columns. Setting one never updates the other, so
     * callers must keep them in step.
     */
    @Override
    public long getDuration() {
        return getLong(DbMediaColumns.DURATION);
    }

    @Override
    public String getFileName() {
        return getString(DbMediaColumns.FILE_NAME);
    }

    @Override
    public int getWidth() {
        return getInt(DbMediaColumns.WIDTH);
    }

    @Override
    public int getHeight() {
        return getInt(DbMediaColumns.HEIGHT);
    }

    @Override
    public long getDurationMillis() {
        return getLong(DbMediaColumns.DURATION_MILLIS);
    }

    @Override
    public int getRating() {
        return getInt(DbMediaColumns.RATING);
    }

    @Override
    public Double getExactDuration() {
        // EXACT_DURATION is a third duration column, kept apart from DURATION and DURATION_MILLIS.
        return getDouble(DbMediaColumns.EXACT_DURATION);
    }

    @Override
    public String getTitle() {
        return getString(DbMediaColumns.TITLE);
    }

    @Override
    public long getSize() {
        return getLong(DbMediaColumns.SIZE);
    }

    @Override
    public int getOrientation() {
        return getInt(DbMediaColumns.ORIENTATION);
    }

    @Override
    public long getChecksum() {
        return getLong(DbMediaColumns.CHECKSUM);
    }

    @Override
    public long getUploadedAt() {
        return getLong(DbMediaColumns.UPLOADED_AT);
    }

    @Override
    public Long getCapturedAt() {
        return getLong(DbMediaColumns.CAPTURED_AT);
    }

    @Override
    public int getLocation() {
        return getInt(DbMediaColumns.LOCATION);
    }

    @Override
    public String getMimeType() {
        return getString(DbMediaColumns.MIME_TYPE);
    }

    @Override
    public Long getAddedDate() {
        // Reads through getLongOrNull, matching the putLongOrNull used by setAddedDate.
        return getLongOrNull(DbMediaColumns.ADDED_DATE);
    }

    @Override
    public String getMediaPath() {
        return getString(DbMediaColumns.MEDIA_PATH);
    }

    @Override
    public int getCategory() {
        return getInt(DbMediaColumns.CATEGORY);
    }

    @Override
    public Double getLatitude() {
        return getDouble(DbMediaColumns.LATITUDE);
    }

    @Override
    public boolean isHidden() {
        return getInt(DbMediaColumns.HIDDEN) != 0;
    }

    /**
     * The codec, stream and bitrate accessors below are not part of MediaItem; only a MediaRecord
     * exposes them.
     */
    public String getVideoCodec() {
        return getString(DbMediaColumns.VIDEO_CODEC);
    }

    public String getVideoProfile() {
        return getString(DbMediaColumns.VIDEO_PROFILE);
    }

    public String getVideoResolution() {
        return getString(DbMediaColumns.VIDEO_RESOLUTION);
    }

    public String getVideoLevel() {
        return getString(DbMediaColumns.VIDEO_LEVEL);
    }

    public String getVideoFrameRate() {
        return getString(DbMediaColumns.VIDEO_FRAME_RATE);
    }

    public String getAudioCodec() {
        return getString(DbMediaColumns.AUDIO_CODEC);
    }

    public String getAudioProfile() {
        return getString(DbMediaColumns.AUDIO_PROFILE);
    }

    public String getVideoTags() {
        return getString(DbMediaColumns.VIDEO_TAGS);
    }

    public String getAudioSampleRate() {
        return getString(DbMediaColumns.AUDIO_SAMPLE_RATE);
    }

    public int getBitrate() {
        return getInt(DbMediaColumns.BITRATE);
    }

    public String getVideoFps() {
        return getString(DbMediaColumns.VIDEO_FPS);
    }

    public Long getLastModified() {
        return getLongOrNull(DbMediaColumns.LAST_MODIFIED);
    }

    /**
     * Writes PATH, a different column from MEDIA_PATH, which getMediaPath reads and setMediaPath
     * writes.
     */
    public void setPath(String path) {
        putString(DbMediaColumns.PATH, path);
    }

    public void setDurationMillis(long durationMillis) {
        putLong(DbMediaColumns.DURATION_MILLIS, durationMillis);
    }

    public void setVideoCodec(String videoCodec) {
        putString(DbMediaColumns.VIDEO_CODEC, videoCodec);
    }

    public void setVideoProfile(String videoProfile) {
        putString(DbMediaColumns.VIDEO_PROFILE, videoProfile);
    }

    public void setVideoResolution(String videoResolution) {
        putString(DbMediaColumns.VIDEO_RESOLUTION, videoResolution);
    }

    public void setVideoLevel(String videoLevel) {
        putString(DbMediaColumns.VIDEO_LEVEL, videoLevel);
    }

    public void setVideoFrameRate(String videoFrameRate) {
        putString(DbMediaColumns.VIDEO_FRAME_RATE, videoFrameRate);
    }

    public void setAudioCodec(String audioCodec) {
        putString(DbMediaColumns.AUDIO_CODEC, audioCodec);
    }

    public void setAudioProfile(String audioProfile) {
        putString(DbMediaColumns.AUDIO_PROFILE, audioProfile);
    }

    public void setVideoTags(String videoTags) {
        putString(DbMediaColumns.VIDEO_TAGS, videoTags);
    }

    public void setAudioSampleRate(String audioSampleRate) {
        putString(DbMediaColumns.AUDIO_SAMPLE_RATE, audioSampleRate);
    }

    /**
     * Int-valued columns are written through putLong. The int widens to long without loss, and
     * getBitrate reads it back with getInt.
     */
    public void setBitrate(int mediaBitrate) {
        putLong(DbMediaColumns.BITRATE, mediaBitrate);
    }

    public void setVideoFps(String videoFps) {
        putString(DbMediaColumns.VIDEO_FPS, videoFps);
    }

    public void setMimeType(String mimetype) {
        putString(DbMediaColumns.MIME_TYPE, mimetype);
    }

    /**
     * Takes a boxed Long so that an absent date can be passed as null.
     */
    public void setAddedDate(Long addedDate) {
        putLongOrNull(DbMediaColumns.ADDED_DATE, addedDate);
    }

    public void setUploadState(int uploadState) {
        putLong(DbMediaColumns.UPLOAD_STATE, uploadState);
    }

    /**
     * ORIGINAL_MIME_TYPE is separate from MIME_TYPE. Changing one leaves the other untouched.
     */
    public void setOriginalMimeType(String mimetype) {
        putString(DbMediaColumns.ORIGINAL_MIME_TYPE, mimetype);
    }

    public void setDuration(long duration) {
        putLong(DbMediaColumns.DURATION, duration);
    }

    public void setSize(long size) {
        putLong(DbMediaColumns.SIZE, size);
    }

    public void setTitle(String title) {
        putString(DbMediaColumns.TITLE, title);
    }

    public void setFileName(String originalName) {
        putString(DbMediaColumns.FILE_NAME, originalName);
    }

    public void setRemoteChecksum(long checksum) {
        putLong(DbMediaColumns.REMOTE_CHECKSUM, checksum);
    }

    public void setHeight(int height) {
        putLong(DbMediaColumns.HEIGHT, height);
    }

    /**
     * HASH is a string column distinct from the numeric CHECKSUM and REMOTE_CHECKSUM.
     */
    public void setHash(String hash) {
        putString(DbMediaColumns.HASH, hash);
    }

    public void setBlocked(boolean blocked) {
        // Stores 1 or 0 so that the non-zero test in isBlocked reads it back.
        putLong(DbMediaColumns.BLOCKED, blocked ? 1L : 0L);
    }

    public void setExactDuration(Double durationDouble) {
        putDouble(DbMediaColumns.EXACT_DURATION, durationDouble);
    }

    public void setMediaPath(String mediaPath) {
        putString(DbMediaColumns.MEDIA_PATH, mediaPath);
    }

    public void setLatitude(Double latitude) {
        putDouble(DbMediaColumns.LATITUDE, latitude);
    }

    public void setLastModified(Long lastModified) {
        putLongOrNull(DbMediaColumns.LAST_MODIFIED, lastModified);
    }

    public void setCategory(int category) {
        putLong(DbMediaColumns.CATEGORY, category);
    }

    public void setChecksum(long checksum) {
        putLong(DbMediaColumns.CHECKSUM, checksum);
    }

    public void setCapturedAt(Long capturedAt) {
        putLongOrNull(DbMediaColumns.CAPTURED_AT, capturedAt);
    }

    public void setState(int state) {
        putLong(DbMediaColumns.STATE, state);
    }

    public void setLocation(int location) {
        putLong(DbMediaColumns.LOCATION, location);
    }

    public void setOrientation(int orientation) {
        putLong(DbMediaColumns.ORIENTATION, orientation);
    }

    public void setInLocalStorage(boolean isInLocalStorage) {
        // Stored as 1 or 0, the same encoding as the other boolean columns.
        putLong(DbMediaColumns.IN_LOCAL_STORAGE, isInLocalStorage ? 1L : 0L);
    }

    /**
     * The text coordinate columns are independent of the numeric LATITUDE column written by
     * setLatitude.
     */
    public void setLongitudeText(String longitude) {
        putString(DbMediaColumns.LONGITUDE_TEXT, longitude);
    }

    public void setLatitudeText(String latitude) {
        putString(DbMediaColumns.LATITUDE_TEXT, latitude);
    }

    public void setExif(String exif) {
        putString(DbMediaColumns.EXIF, exif);
    }

    public void setProjectId(long projectId) {
        putLong(DbMediaColumns.PROJECT_ID, projectId);
    }

    public void setWidth(int width) {
        putLong(DbMediaColumns.WIDTH, width);
    }

}
