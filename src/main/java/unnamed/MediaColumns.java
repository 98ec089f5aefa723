package unnamed;

import android.database.sqlite.SQLiteDatabase;

/**
 * Columns of the media_items table, one row per photo, video or file, local or in the cloud.
 */
public final class MediaColumns {
    /**
     * Columns register on TABLE_BUILDER in declaration order, and static fields initialise in
     * textual order. New columns must therefore be declared above TABLE.
     */
    public static final TableDef.TableBuilder TABLE_BUILDER = new TableDef.TableBuilder("media_items");
    public static final Column ID = TABLE_BUILDER.idColumn("media_item_id");
    public static final Column ALBUM = TABLE_BUILDER.textColumn("media_item_album");
    public static final Column ALBUM_ID = TABLE_BUILDER.textColumn("media_item_album_id");
    public static final Column ARTIST = TABLE_BUILDER.textColumn("media_item_artist");
    public static final Column BACKUP_ID = TABLE_BUILDER.textColumn("media_item_backup_id");
    public static final Column CAMERA_MAKE = TABLE_BUILDER.textColumn("media_item_camera_manufacturer");
    public static final Column CAMERA_MODEL = TABLE_BUILDER.textColumn("media_item_camera_model");
    public static final Column CAPTION = TABLE_BUILDER.textColumn("media_item_caption");
    public static final Column CHECKSUM = TABLE_BUILDER.textColumn("media_item_checksum");
    public static final Column CITY = TABLE_BUILDER.textColumn("media_item_city");
    public static final Column CLOUD_ID = TABLE_BUILDER.longColumn("media_item_cloud_id");
    public static final Column CLOUD_REVISION = TABLE_BUILDER.integerColumn("media_item_cloud_revision");
    public static final Column COUNTRY = TABLE_BUILDER.textColumn("media_item_country");
    public static final Column DATE_ADDED = TABLE_BUILDER.integerColumn("media_item_date_added");
    public static final Column DATE_MODIFIED = TABLE_BUILDER.integerColumn("media_item_date_modified");
    public static final Column DESCRIPTION = TABLE_BUILDER.textColumn("media_item_description");
    public static final Column DOWNLOAD_PATH = TABLE_BUILDER.textColumn("media_item_download_path");
    public static final Column DOWNLOAD_STATE = TABLE_BUILDER.integerColumn("media_item_download_state");
    public static final Column DRIVE_ID = TABLE_BUILDER.integerColumn("media_item_drive_id");
    public static final Column DURATION = TABLE_BUILDER.integerColumn("media_item_duration");
    public static final Column EDITED_STATUS = TABLE_BUILDER.integerColumn("media_item_edited_status");
    public static final Column ENCODED_ON = TABLE_BUILDER.integerColumn("media_item_encoded_on");
    /** The date the item was taken (encoded on), under the names some readers use. */
    public static final Column DATE = ENCODED_ON;
    public static final Column DATE_TAKEN = ENCODED_ON;
    public static final Column FILE_NAME = TABLE_BUILDER.textColumn("media_item_file_name");
    public static final Column FILE_SIZE = TABLE_BUILDER.integerColumn("media_item_file_size");
    /**
     * What the server sent for the item, as the merge (MediaRowWriter) marks it: 1 dimensions, 2 a
     * date, 4 a duration, 8 a bitrate, 16 a place, 32 file attributes, 64 a stereo photo or sub type.
     */
    public static final Column METADATA_FLAGS = TABLE_BUILDER.integerColumn("media_item_flags");
    public static final Column FOLDER_FLAGS = TABLE_BUILDER.integerColumn("media_item_folder_flags");
    public static final Column GENRE = TABLE_BUILDER.textColumn("media_item_genre");
    public static final Column HASH = TABLE_BUILDER.textColumn("media_item_file_hash");
    public static final Column HASH_KEY = TABLE_BUILDER.textColumn("media_item_hash_key");
    public static final Column HEIGHT = TABLE_BUILDER.integerColumn("media_item_height");
    public static final Column IMPORT_SOURCE = TABLE_BUILDER.textColumn("media_item_import_source");
    public static final Column IMPORT_SOURCE_ID = TABLE_BUILDER.integerColumn("media_item_import_source_id");
    public static final Column IS_LOADED = TABLE_BUILDER.integerColumn("media_item_is_loaded");
    public static final Column KEY = TABLE_BUILDER.textColumn("media_item_key");
    public static final Column KIND = TABLE_BUILDER.integerColumn("media_item_kind");
    public static final Column LAST_UPLOAD_ATTEMPT = TABLE_BUILDER.integerColumn("media_item_last_upload_attempt");
    public static final Column LATITUDE = TABLE_BUILDER.realColumn("media_item_latitude");
    public static final Column LEGACY_HASH = TABLE_BUILDER.textColumn("media_item_legacy_hash");
    public static final Column LENS = TABLE_BUILDER.textColumn("media_item_camera_lens");
    public static final Column LOCAL_FILE_PATH = TABLE_BUILDER.textColumn("media_item_local_file_path");
    /** The device file's path, under the name the local copy delete, the merge and the editor use. */
    public static final Column FILE_PATH = LOCAL_FILE_PATH;
    /** The row's own id under the name the favourite update uses; no upgrade creates a separate local id column. */
    public static final Column LOCAL_ID = ID;
    public static final Column LOCAL_MEDIA_ID = TABLE_BUILDER.integerColumn("media_item_local_media_id");
    public static final Column LOCAL_PATH = TABLE_BUILDER.textColumn("media_item_local_path");
    public static final Column LOCAL_STATUS = TABLE_BUILDER.integerColumn("media_item_local_status");
    public static final Column LONGITUDE = TABLE_BUILDER.realColumn("media_item_longitude");
    public static final Column MEDIA_STORE_ID = TABLE_BUILDER.longColumn("media_store_id");
    public static final Column MEDIA_TYPE = TABLE_BUILDER.integerColumn("media_item_media_type");
    public static final Column MIME_TYPE = TABLE_BUILDER.textColumn("media_item_mime_type");
    public static final Column NAME = TABLE_BUILDER.textColumn("media_item_name");
    public static final Column ORIENTATION = TABLE_BUILDER.integerColumn("media_item_camera_orientation");
    public static final Column OWNER_ID = TABLE_BUILDER.longColumn("media_item_owner_id");
    /** The owner id under the name the upload, favourite and protection queries use: -1 for the user's own items. */
    public static final Column PARENT_ID = OWNER_ID;
    /** The owner id under the name the keep reads: another account's item is kept, the user's own (-1) counts as kept already. */
    public static final Column KEPT_ID = OWNER_ID;
    /** The device file's path, under the name the player's sources, the trim and the hash upload use. */
    public static final Column PATH = LOCAL_FILE_PATH;
    public static final Column PLACE_NAME = TABLE_BUILDER.textColumn("media_item_place_name");
    public static final Column POSTAL_CODE = TABLE_BUILDER.textColumn("media_item_postal_code");
    public static final Column PREVIEW_PATH = TABLE_BUILDER.textColumn("media_item_preview_path");
    public static final Column RATING = TABLE_BUILDER.realColumn("media_item_rating");
    public static final Column REGION = TABLE_BUILDER.textColumn("media_item_region");
    public static final Column REMOTE_ID = TABLE_BUILDER.textColumn("media_item_remote_id");
    public static final Column SERVICES = TABLE_BUILDER.textColumn("media_item_services");
    public static final Column SHARED_ID = TABLE_BUILDER.textColumn("media_item_shared_id");
    public static final Column SIMILAR_ITEM_ID = TABLE_BUILDER.integerColumn("media_item_similar_item_id");
    public static final Column SIZE = TABLE_BUILDER.integerColumn("media_item_size");
    public static final Column SORT_DATE = TABLE_BUILDER.integerColumn("media_item_sort_date");
    public static final Column SORT_KEY = TABLE_BUILDER.textColumn("media_item_sort_key");
    public static final Column STATE = TABLE_BUILDER.integerColumn("state");
    /** The state column under the name some readers use; no upgrade creates a separate status column. */
    public static final Column STATUS = STATE;
    /**
     * The state column under the name most of its readers use: 1 a cloud copy, 2 wanted in the
     * cloud, 4 a device copy, 8 wanted on the device, 32 uploaded first, 128 a favourite, 512 a
     * corrupt file, 2048 a wallpaper source, 8192 protected.
     */
    public static final Column FLAGS = STATE;
    public static final Column STREAMABLE_STATUS = TABLE_BUILDER.integerColumn("media_item_streamable_status");
    public static final Column STREET = TABLE_BUILDER.textColumn("media_item_street");
    /** The changes still to be sent: 2 a favourite (UpgradeV29), 32 a protect or unprotect; 16 details to read again (MediaItemUpdateTask). */
    public static final Column SYNC_FLAGS = TABLE_BUILDER.column("sync_flags", "INTEGER NOT NULL DEFAULT 0", null, null);
    /** The state column under the name the tag removal's "not -1" test reads, as MediaItemTagSync's reads STATUS. */
    public static final Column SYNC_STATE = STATE;
    public static final Column SYNC_TIME = TABLE_BUILDER.integerColumn("media_item_sync_time");
    public static final Column THUMBNAIL_PATH = TABLE_BUILDER.textColumn("media_item_thumbnail_path");
    public static final Column TIME_ZONE = TABLE_BUILDER.textColumn("media_item_time_zone");
    public static final Column TITLE = TABLE_BUILDER.textColumn("media_item_title");
    /** The media type column under the name some readers use; no upgrade creates a separate type column. */
    public static final Column TYPE = MEDIA_TYPE;
    /** The state column under the name the favourite update sets its bit 128 in, which the favourite sync, the lists and the viewer read. */
    public static final Column UA_FLAGS = STATE;
    public static final Column UPDATED = TABLE_BUILDER.integerColumn("media_item_updated");
    public static final Column UPLOADED_SIZE = TABLE_BUILDER.integerColumn("media_item_uploaded_size");
    public static final Column UPLOAD_ATTEMPTS = TABLE_BUILDER.integerColumn("media_item_upload_attempts");
    public static final Column UPLOAD_ERROR = TABLE_BUILDER.integerColumn("media_item_upload_error");
    public static final Column UPLOAD_PROGRESS = TABLE_BUILDER.integerColumn("media_item_upload_progress");
    public static final Column WIDTH = TABLE_BUILDER.integerColumn("media_item_width");
    public static final Column DESIRED_STATE = TABLE_BUILDER.integerColumn("media_item_desired_state");
    public static final Column FAVORITE = TABLE_BUILDER.integerColumn("media_item_favorite");
    public static final Column LOCAL_ITEM_ID = TABLE_BUILDER.integerColumn("media_item_local_item_id");
    public static final Column METADATA_SOURCE = TABLE_BUILDER.integerColumn("media_item_metadata_source");
    public static final Column SEGMENTED_UPLOAD_ID = TABLE_BUILDER.integerColumn("media_item_segmented_upload_id");
    public static final Column SEGMENTED_UPLOAD_PROGRESS = TABLE_BUILDER.integerColumn("media_item_segmented_upload_progress");
    public static final Column SLOWMO_END = TABLE_BUILDER.integerColumn("media_item_slowmo_end");
    public static final Column SYNC_CAPTION = TABLE_BUILDER.integerColumn("media_item_sync_caption");
    public static final Column SYNC_ENABLED = TABLE_BUILDER.integerColumn("media_item_sync_enabled");
    public static final Column SYNC_INFO = TABLE_BUILDER.integerColumn("media_item_sync_info");
    public static final Column UPLOAD_DURATION = TABLE_BUILDER.integerColumn("media_item_upload_duration");
    public static final Column UPLOAD_ERROR_COUNTER = TABLE_BUILDER.integerColumn("media_item_upload_error_counter");
    public static final Column UPLOAD_FAILED_AT = TABLE_BUILDER.integerColumn("media_item_upload_failed_at");
    public static final Column UPLOADED_ON = TABLE_BUILDER.integerColumn("media_item_uploaded_on");
    public static final Column CACHE_PATH = TABLE_BUILDER.textColumn("media_item_cache_path");
    public static final Column CONTENT_URL = TABLE_BUILDER.textColumn("media_item_content_url");
    public static final Column DELETED = TABLE_BUILDER.integerColumn("media_item_deleted");
    public static final Column ERROR_CODE = TABLE_BUILDER.integerColumn("media_item_error_code");
    public static final Column HIDDEN = TABLE_BUILDER.integerColumn("media_item_hidden");
    public static final Column LOCAL_DATE_MODIFIED = TABLE_BUILDER.integerColumn("media_item_local_date_modified");
    public static final Column PRIORITY = TABLE_BUILDER.integerColumn("media_item_priority");
    /** The cloud id under the name the favourite sync sends by. */
    public static final Column SERVER_ID = CLOUD_ID;
    public static final Column VERSION = TABLE_BUILDER.integerColumn("media_item_version");
    public static final Column BITRATE = TABLE_BUILDER.integerColumn("media_item_bitrate");
    public static final Column MEDIUM_URL = TABLE_BUILDER.textColumn("media_item_thumbnail_medium_url");
    public static final Column LARGE_URL = TABLE_BUILDER.textColumn("media_item_thumbnail_large_url");
    public static final Column XLARGE_URL = TABLE_BUILDER.textColumn("media_item_thumbnail_x_large_url");
    public static final Column ADAPTIVE_URL = TABLE_BUILDER.textColumn("media_item_adaptive_hls_stream_url");
    public static final Column HLS_URL = TABLE_BUILDER.textColumn("media_item_hls_stream_url");
    public static final Column DASH_URL = TABLE_BUILDER.textColumn("media_item_dash_stream_url");
    /** The stream the player (MediaSourceLoader) opens first, the adaptive HLS one, and the plain HLS one it falls back to. */
    public static final Column STREAM_URL = ADAPTIVE_URL;
    public static final Column FALLBACK_URL = HLS_URL;
    public static final Column EXPOSURE_TIME = TABLE_BUILDER.textColumn("media_item_camera_exp_time");
    public static final Column F_NUMBER = TABLE_BUILDER.textColumn("media_item_camera_f_number");
    public static final Column ISO = TABLE_BUILDER.textColumn("media_item_camera_iso");
    public static final Column WHITE_BALANCE = TABLE_BUILDER.textColumn("media_item_camera_white_balance");
    public static final Column FOCAL_LENGTH = TABLE_BUILDER.textColumn("media_item_camera_focal_length");
    public static final Column FLASH = TABLE_BUILDER.textColumn("media_item_camera_flash");
    public static final Column METERING_MODE = TABLE_BUILDER.textColumn("media_item_camera_metering_mode");
    /** The image edits applied to the item, copied to an edited copy. */
    public static final Column EDITS = TABLE_BUILDER.textColumn("media_item_edits");
    /** The kind within the media type, split from it by UpgradeV21 (1 for 257 and 258, 2 for 513). */
    public static final Column SUB_TYPE = TABLE_BUILDER.integerColumn("sub_type");
    /** Set once the item was reported to the server as corrupt (UpgradeV27). */
    public static final Column CORRUPT_CHECK_SENT = TABLE_BUILDER.integerColumn("corrupt_check_sent");
    /** 1 once a full merge wrote the server's metadata to the row; UpgradeV19 adds it as 0. */
    public static final Column CLOUD_METADATA = TABLE_BUILDER.integerColumn("cloud_metadata");

    /** Columns that MediaRecord reads and writes besides the ones above (its media details). */
    public static final Column PROCESSED = TABLE_BUILDER.integerColumn("media_item_processed");
    public static final Column UPLOAD_STATE = TABLE_BUILDER.integerColumn("media_item_upload_state");
    public static final Column BLOCKED = TABLE_BUILDER.integerColumn("media_item_blocked");
    public static final Column PROJECT_ID = TABLE_BUILDER.integerColumn("media_item_project_id");
    public static final Column REMOTE_CHECKSUM = TABLE_BUILDER.integerColumn("media_item_remote_checksum");
    public static final Column DURATION_MILLIS = TABLE_BUILDER.integerColumn("media_item_duration_millis");
    public static final Column EXACT_DURATION = TABLE_BUILDER.realColumn("media_item_exact_duration");
    public static final Column LOCATION = TABLE_BUILDER.integerColumn("media_item_location");
    public static final Column CATEGORY = TABLE_BUILDER.integerColumn("media_item_category");
    public static final Column ORIGINAL_MIME_TYPE = TABLE_BUILDER.textColumn("media_item_original_mime_type");
    public static final Column IN_LOCAL_STORAGE = TABLE_BUILDER.integerColumn("media_item_in_local_storage");
    public static final Column LATITUDE_TEXT = TABLE_BUILDER.textColumn("media_item_latitude_text");
    public static final Column LONGITUDE_TEXT = TABLE_BUILDER.textColumn("media_item_longitude_text");
    public static final Column EXIF = TABLE_BUILDER.textColumn("media_item_exif");
    public static final Column VIDEO_CODEC = TABLE_BUILDER.textColumn("media_item_video_codec");
    public static final Column VIDEO_PROFILE = TABLE_BUILDER.textColumn("media_item_video_profile");
    public static final Column VIDEO_RESOLUTION = TABLE_BUILDER.textColumn("media_item_video_resolution");
    public static final Column VIDEO_LEVEL = TABLE_BUILDER.textColumn("media_item_video_level");
    public static final Column VIDEO_FRAME_RATE = TABLE_BUILDER.textColumn("media_item_video_frame_rate");
    public static final Column VIDEO_FPS = TABLE_BUILDER.textColumn("media_item_video_fps");
    public static final Column VIDEO_TAGS = TABLE_BUILDER.textColumn("media_item_video_tags");
    public static final Column AUDIO_CODEC = TABLE_BUILDER.textColumn("media_item_audio_codec");
    public static final Column AUDIO_PROFILE = TABLE_BUILDER.textColumn("media_item_audio_profile");
    public static final Column AUDIO_SAMPLE_RATE = TABLE_BUILDER.textColumn("media_item_audio_sample_rate");

    public static final TableDef TABLE = TABLE_BUILDER.build();

    public static TableDef getTable() {
        return TABLE;
    }

    public static SelectQuery query(SQLiteDatabase db) {
        return TABLE.select(db);
    }

    public static UpdateStatement update(SQLiteDatabase db) {
        return TABLE.update(db);
    }
}
