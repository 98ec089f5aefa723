package unnamed;

import android.content.ContentUris;
import android.net.Uri;

import com.brirotix.app.upgrades.UpgradeV6;

import java.util.List;
import java.util.Objects;

/**
 * The content provider's contract: its base uri and the tables that it serves or that loaders
 * watch for changes. Each table's uri is "content://com.brirotix/&lt;table&gt;", the paths
 * MMContentProvider matches.
 */
public final class CollectionSortColumns {

    public static final Uri BASE_URI = Uri.parse("content://com.brirotix");

    public static final Table MEDIA_ITEMS = new Table("media_items");
    public static final Table COLLECTIONS = new Table("mi_collections");
    public static final Table COLLECTION_ITEMS = new Table("mi_collection_items");
    public static final Table DRIVES = new Table("mi_drives");
    public static final Table DRIVE_ITEMS = new Table("mi_drive_items");
    public static final Table DRIVE_PAGES = new Table("mi_drive_pages");
    public static final Table DRIVE_MEMBERS = new Table("mi_drive_members");
    public static final Table DRIVE_COMMENTS = new Table("mi_drive_comments");
    public static final Table DRIVE_STYLES = new Table("mi_drive_styles");
    public static final Table TAGS = new Table("tags");
    public static final Table MEDIA_ITEM_TAGS = new Table("media_item_tags");
    public static final Table RECENT_UPLOADS = new Table("recent_uploads");
    public static final Table UPLOADS = new Table("uploads");
    public static final Table DOWNLOADS = new Table("downloads");
    public static final Table APP_USERS = new Table("app_users");
    public static final Table APP_STATE = new Table("app_state");
    public static final Table DEVICE_FOLDERS = new Table("device_folders");
    public static final Table DEVICE_FOLDER_ITEMS = new Table("device_folder_items");
    public static final Table CHANGES = new Table("changes");
    public static final Table MEDIA_CACHE = new Table("media_cache");
    public static final Table REFERRAL_USAGE = new Table("referral_usage");
    public static final Table SECURITY_QUESTIONS = new Table("security_questions");

    /** The signed-in user's row, with its credentials. */
    public static final Uri ACTIVE_USER_URI = APP_USERS.uri.buildUpon().appendPath("active").build();

    /**
     * The form in which tag names are stored and matched (tag_normalized_name), as the upgrade
     * that introduced the column wrote it.
     */
    public static String normalizeTag(CharSequence name) {
        return UpgradeV6.normalizeName(name);
    }

    /**
     * One table of the provider and the uris of its rows.
     */
    public static final class Table {

        public final String tableName;
        public final Uri uri;

        public Table(String tableName) {
            this.tableName = tableName;
            this.uri = BASE_URI.buildUpon().appendPath(tableName).build();
        }

        /** "table.column", for projections over joins. */
        public String qualify(String column) {
            return tableName + "." + column;
        }

        public Uri itemUri(long id) {
            return ContentUris.withAppendedId(uri, id);
        }

        /** The rows that belong to one row of this table, as in "mi_drives/5/members". */
        public Uri childUri(long id, String child) {
            return itemUri(id).buildUpon().appendPath(child).build();
        }

        /** Whether uri is this table's uri or one below it. */
        public boolean matches(Uri uri) {
            if (uri == null || !Objects.equals(uri.getAuthority(), this.uri.getAuthority())) {
                return false;
            }
            List<String> segments = uri.getPathSegments();
            // A "u/<user>" prefix names the user whose rows these are.
            int start = segments.size() >= 2 && "u".equals(segments.get(0)) ? 2 : 0;
            return segments.size() > start && tableName.equals(segments.get(start));
        }
    }
}
