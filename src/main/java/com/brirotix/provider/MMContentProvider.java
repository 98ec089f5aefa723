/*
 * Serves read-only content URIs over the app's local database and files. query, getType and
 * openAssetFile first look up the route tables that onCreate fills from several registries, where
 * every route sits under a "u/-/" or "u/#/" prefix. Only when no route matches do they fall back
 * to the static uriMatcher of unprefixed paths. On that fallback path, applySelection adds WHERE
 * conditions per match code, getTable picks the table or join expression, and query runs the
 * result on the active database. File-backed URIs go through getFile, which openAssetFile opens
 * read-only and query reports as a single name/size row. insert, update and delete always throw,
 * and the static helpers build user-prefixed URIs and test paths against wildcard patterns.
 */
package com.brirotix.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import com.brirotix.app.App;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import unnamed.AssetFileOpener;
import unnamed.CollectionSortColumns;
import unnamed.SyncManager;
import unnamed.MidriveStyles;
import unnamed.NullSafe;
import unnamed.CollectionItemsContract;
import unnamed.ContactsManager;
import unnamed.MediaTagProvider;
import unnamed.CollectionUriBuilder;
import unnamed.AssetProviderHelper;
import unnamed.CursorSource;
import unnamed.MiCollectionUris;
import unnamed.TypeResolver;
import unnamed.ProviderRegistry;
import unnamed.SharingTargets;
import unnamed.QueryArgs;
import unnamed.QueryBuilder;
import unnamed.SuggestionsQuery;
import unnamed.MediaColumns;
import unnamed.TagsSchema;
import unnamed.TagQueries;
import unnamed.NullSafeStrings;
import unnamed.ServiceLocator;
import unnamed.MediaItemTagQueries;
import unnamed.MediaUris;
import unnamed.SupportBundleHelper;
import unnamed.AppLog;
import unnamed.Utilities;

/**
 * Requests are tried against the route tables first and then against uriMatcher. Route patterns
 * always start with "u/" while uriMatcher paths never do, so one URI can match only one of the
 * two.
 */
public class MMContentProvider extends ContentProvider {
    private static final String TAG = "MMContentProvider";

    /**
     * Filled only by registerRoutes during onCreate and read by query, so before onCreate every
     * lookup here returns null.
     */
    public final RouteTable<CursorSource> queryRoutes = new RouteTable<>();
    /**
     * Asset-opening handlers, keyed the same way as queryRoutes and consulted first by
     * openAssetFile.
     */
    public final RouteTable<AssetFileOpener> assetRoutes = new RouteTable<>();
    /**
     * MIME-type handlers, consulted by getType before its own switch.
     */
    public final RouteTable<TypeResolver> typeRoutes = new RouteTable<>();

    /**
     * Static and shared by all instances, populated once by the static block below. getType,
     * getFile, getDisplayName, applySelection and getTable each re-run match on it and switch on
     * the resulting code.
     */
    public static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * The codes only need to be distinct, because every switch in this class keys on them. A new
     * fallback path needs at least a getTable case, or query throws IllegalArgumentException for
     * it.
     */
    private static final int MATCH_SUPPORT_BUNDLES = 1;
    private static final int MATCH_SUPPORT_ATTACHMENTS = 2;
    private static final int MATCH_MEDIA_ITEMS = 100;
    private static final int MATCH_MEDIA_ITEM = 101;
    private static final int MATCH_MEDIA_ITEM_BY_CLOUD_ID = 106;
    private static final int MATCH_MEDIA_ITEM_TAGS = 102;
    private static final int MATCH_MEDIA_ITEM_TAGS_BY_MEDIA_ITEM_CLOUD_ID = 103;
    private static final int MATCH_MEDIA_ITEM_COLLECTIONS = 104;
    private static final int MATCH_MEDIA_ITEM_FILE = 107;
    private static final int MATCH_COLLECTIONS = 400;
    private static final int MATCH_COLLECTION = 401;
    private static final int MATCH_COLLECTION_ITEMS = 402;
    private static final int MATCH_COLLECTION_BY_CLOUD_ID = 403;
    private static final int MATCH_COLLECTION_ITEM = 500;
    private static final int MATCH_COLLECTION_ITEM_BY_COLLECTION_CLOUD_ID = 501;
    private static final int MATCH_MI_DRIVES = 600;
    private static final int MATCH_MI_DRIVE = 601;
    private static final int MATCH_MI_DRIVE_ITEMS = 602;
    private static final int MATCH_MI_DRIVE_PAGES = 603;
    private static final int MATCH_MI_DRIVE_MEMBERS = 604;
    private static final int MATCH_MI_DRIVE_COMMENTS = 605;
    private static final int MATCH_MI_DRIVE_ITEM = 700;
    private static final int MATCH_MI_DRIVE_PAGE = 800;
    private static final int MATCH_MI_DRIVE_MEMBER = 900;
    private static final int MATCH_MI_DRIVE_COMMENT = 1000;
    private static final int MATCH_TAGS = 1100;
    private static final int MATCH_TAG = 1101;
    private static final int MATCH_TAGS_FOR_TAG_ITEM = 1102;
    private static final int MATCH_MEDIA_ITEM_TAG = 1200;
    private static final int MATCH_TAG_ITEM = 1350;
    private static final int RECENT_UPLOADS = 1700;
    private static final int RECENT_UPLOAD = 1701;
    private static final int APP_USERS = 1800;
    private static final int APP_USER_ACTIVE = 1801;
    private static final int APP_USER = 1802;
    private static final int DEVICE_FOLDERS = 1900;
    private static final int DEVICE_FOLDER = 1901;
    private static final int DEVICE_FOLDER_ITEMS = 1902;
    private static final int DEVICE_FOLDER_COUNTERS = 1904;
    private static final int DEVICE_FOLDER_SEARCH = 1905;
    private static final int DEVICE_FOLDER_ITEM = 2000;
    private static final int DEVICE_FOLDER_ITEMS_ITEM = 2001;

    static {
        // The "*" segment is the bundle name, which getFile reads as path segment 1.
        uriMatcher.addURI("com.brirotix", "support-bundles/*", MATCH_SUPPORT_BUNDLES);
        // The "*" segment carries an attachment path. getFile and getType read it back decoded, so
        // an encoded full path fits in this single segment.
        uriMatcher.addURI("com.brirotix", "support-attachments/*", MATCH_SUPPORT_ATTACHMENTS);
        uriMatcher.addURI("com.brirotix", "media_items", MATCH_MEDIA_ITEMS);
        uriMatcher.addURI("com.brirotix", "media_items/#", MATCH_MEDIA_ITEM);
        // "#" matches only all-digit segments, so the literal "cloud" never collides with
        // "media_items/#" and the id lands in segment 2.
        uriMatcher.addURI("com.brirotix", "media_items/cloud/#", MATCH_MEDIA_ITEM_BY_CLOUD_ID);
        uriMatcher.addURI("com.brirotix", "media_items/#/tags", MATCH_MEDIA_ITEM_TAGS);
        uriMatcher.addURI("com.brirotix", "media_items/#/mi_collections", MATCH_MEDIA_ITEM_COLLECTIONS);
        uriMatcher.addURI("com.brirotix", "media_items/cloud/#/tags", MATCH_MEDIA_ITEM_TAGS_BY_MEDIA_ITEM_CLOUD_ID);
        // The trailing "*" is a file name that getType feeds to the MIME lookup, while segment 1
        // is the media item id getFile uses.
        uriMatcher.addURI("com.brirotix", "media_items/#/file/*", MATCH_MEDIA_ITEM_FILE);
        uriMatcher.addURI("com.brirotix", "mi_collections", MATCH_COLLECTIONS);
        uriMatcher.addURI("com.brirotix", "mi_collections/#", MATCH_COLLECTION);
        uriMatcher.addURI("com.brirotix", "mi_collections/#/items", MATCH_COLLECTION_ITEMS);
        // The cloud id sits in the last segment, which applySelection reads with
        // ContentUris.parseId.
        uriMatcher.addURI("com.brirotix", "mi_collections/cloud/#", MATCH_COLLECTION_BY_CLOUD_ID);
        uriMatcher.addURI("com.brirotix", "mi_collection_items", MATCH_COLLECTION_ITEM);
        uriMatcher.addURI("com.brirotix", "mi_collection_items/#", MATCH_COLLECTION_ITEM_BY_COLLECTION_CLOUD_ID);
        uriMatcher.addURI("com.brirotix", "mi_drives", MATCH_MI_DRIVES);
        uriMatcher.addURI("com.brirotix", "mi_drives/#", MATCH_MI_DRIVE);
        uriMatcher.addURI("com.brirotix", "mi_drives/#/items", MATCH_MI_DRIVE_ITEMS);
        uriMatcher.addURI("com.brirotix", "mi_drives/#/pages", MATCH_MI_DRIVE_PAGES);
        uriMatcher.addURI("com.brirotix", "mi_drives/#/members", MATCH_MI_DRIVE_MEMBERS);
        uriMatcher.addURI("com.brirotix", "mi_drives/#/comments", MATCH_MI_DRIVE_COMMENTS);
        uriMatcher.addURI("com.brirotix", "mi_drive_items", MATCH_MI_DRIVE_ITEM);
        uriMatcher.addURI("com.brirotix", "mi_drive_pages", MATCH_MI_DRIVE_PAGE);
        uriMatcher.addURI("com.brirotix", "mi_drive_members", MATCH_MI_DRIVE_MEMBER);
        uriMatcher.addURI("com.brirotix", "mi_drive_comments", MATCH_MI_DRIVE_COMMENT);
        uriMatcher.addURI("com.brirotix", "tags", MATCH_TAGS);
        uriMatcher.addURI("com.brirotix", "tags/#", MATCH_TAG);
        uriMatcher.addURI("com.brirotix", "tags/#/items", MATCH_TAGS_FOR_TAG_ITEM);
        uriMatcher.addURI("com.brirotix", "media_item_tags", MATCH_MEDIA_ITEM_TAG);
        uriMatcher.addURI("com.brirotix", "tag_items", MATCH_TAG_ITEM);
        uriMatcher.addURI("com.brirotix", "recent_uploads", RECENT_UPLOADS);
        uriMatcher.addURI("com.brirotix", "recent_uploads/#", RECENT_UPLOAD);
        uriMatcher.addURI("com.brirotix", "app_users", APP_USERS);
        // "active" is not numeric, so it cannot be taken by the "app_users/#" entry below, and the
        // registration order does not matter here.
        uriMatcher.addURI("com.brirotix", "app_users/active", APP_USER_ACTIVE);
        uriMatcher.addURI("com.brirotix", "app_users/#", APP_USER);
        uriMatcher.addURI("com.brirotix", "device_folders", DEVICE_FOLDERS);
        uriMatcher.addURI("com.brirotix", "device_folders/#", DEVICE_FOLDER);
        uriMatcher.addURI("com.brirotix", "device_folders/#/items", DEVICE_FOLDER_ITEMS);
        // As with "active", the literals "counters" and "search" stay apart from
        // "device_folders/#" because "#" needs digits.
        uriMatcher.addURI("com.brirotix", "device_folders/counters", DEVICE_FOLDER_COUNTERS);
        uriMatcher.addURI("com.brirotix", "device_folders/search", DEVICE_FOLDER_SEARCH);
        uriMatcher.addURI("com.brirotix", "device_folder_items", DEVICE_FOLDER_ITEM);
        uriMatcher.addURI("com.brirotix", "device_folder_items/#", DEVICE_FOLDER_ITEMS_ITEM);
    }

    // Matches the URI path against a pattern with '#' and '*' wildcards, skipping a leading "u/<user>" prefix.
    public static boolean matchesPattern(Uri uri, String pattern) {
        // Both scheme and authority must match exactly before any path segment is looked at.
        if (!NullSafe.equalsSafe(uri.getScheme(), "content")
                || !NullSafe.equalsSafe(uri.getAuthority(), "com.brirotix")) {
            return false;
        }

        List<String> pathSegments = uri.getPathSegments();
        // A leading "u" segment means the next segment is a user id, so matching starts at index 2
        // and skips both. For "u/5/media_items/12/tags" the walk starts at "media_items".
        int pathIndex = "u".equals(pathSegments.get(0)) ? 2 : 0;
        int patternIndex = 0;
        for (; pathIndex < pathSegments.size(); pathIndex++) {
            String pathSegment = pathSegments.get(pathIndex);
            // Running out of pattern while path segments remain fails the match. For example,
            // "media_items/12/extra" against "media_items/#" fails this way.
            if (pattern.length() <= patternIndex) {
                return false;
            }

            char wildcard = pattern.charAt(patternIndex);
            // A wildcard consumes the whole segment without inspecting it, so here "#" accepts
            // non-numeric text just as "*" does, unlike UriMatcher.
            if (wildcard == '*' || wildcard == '#') {
                patternIndex++;
            } else {
                // startsWith at the current offset compares the segment against the pattern text,
                // and the '/' check below rejects prefix-only hits. "media" against "media_items"
                // passes here, but then meets '_' instead of '/' and fails.
                if (!pattern.startsWith(pathSegment, patternIndex)) {
                    return false;
                }
                patternIndex += pathSegment.length();
            }

            // After each segment the pattern must either end or continue with '/'. Tracing
            // "media_items/#/tags" over "media_items/12/tags": the offset goes 11 and then 12,
            // then 13 and 14, and finally 18.
            if (pattern.length() > patternIndex) {
                if (pattern.charAt(patternIndex) != '/') {
                    return false;
                }
                patternIndex++;
            }
        }
        // A match requires the whole pattern to be consumed. "media_items" against "media_items/#"
        // stops with the offset at 12 of 13 and returns false.
        return patternIndex == pattern.length();
    }

    public static Uri buildNotifyUri(String tableName) {
        // Yields BASE_URI/notify/<tableName>, with tableName appended as already-encoded text, so
        // it is inserted verbatim.
        return CollectionSortColumns.BASE_URI.buildUpon()
                .appendEncodedPath("notify")
                .appendEncodedPath(tableName)
                .build();
    }

    public static Uri.Builder buildUserUri(long userId, String path, Object... args) {
        // Result shape is BASE_URI/u/<user>/<path>, matching the prefixes registerRoutes
        // registers.
        Uri.Builder builder = CollectionSortColumns.BASE_URI.buildUpon();
        builder.appendEncodedPath("u");
        // Long.MIN_VALUE marks "no specific user" and becomes "-", which the "u/-/" routes match.
        // Any other id, for example 7, becomes "7" for the "u/#/" routes.
        builder.appendEncodedPath(userId == Long.MIN_VALUE ? "-" : String.valueOf(userId));
        int argIndex = -1;
        for (String segment : path.split("/")) {
            if ("#".equals(segment) || "*".equals(segment)) {
                // Passing fewer arguments than the path has wildcards throws
                // ArrayIndexOutOfBoundsException here, and extra arguments are ignored.
                Object arg = args[++argIndex];
                builder.appendPath(String.valueOf(arg));
                continue;
            }
            builder.appendEncodedPath(segment);
        }
        return builder;
    }

    public static Uri.Builder buildUri(String path, Object... args) {
        // Same builder with the "-" user segment, for URIs not tied to a particular user.
        return buildUserUri(Long.MIN_VALUE, path, args);
    }

    @Override
    public boolean onCreate() {
        // SQL statement logging is switched on only in beta builds, and it uses the same gate as
        // the per-call debug logs.
        if (App.isBetaBuild()) {
            enableSqlDebug();
        }

        // Each registry adds its cursor sources, asset openers and type resolvers to the three
        // route tables. The order of these calls sets each handler's index in those tables.
        registerRoutes(MediaUris.createRouter());
        registerRoutes(SuggestionsQuery.buildProvider());
        registerRoutes(MiCollectionUris.createRouter());
        registerRoutes(TagQueries.buildMatcher());
        registerRoutes(MediaItemTagQueries.createTagRouter());
        registerRoutes(AssetProviderHelper.createAssetHandler());
        registerRoutes(MidriveStyles.createStylesQuery());
        registerRoutes(SharingTargets.createSharingTargetsSpec());
        registerRoutes(MediaTagProvider.buildUriMatcher());

        // Returning true reports a successful start. All setup above is in-memory and does not
        // open the database here.
        return true;
    }

    public final void enableSqlDebug() {
        try {
            // Reflection is needed to set this static field, hence set(null, …), and setAccessible
            // allows the write whatever its declared access.
            Class<?> sqliteDebugClass = Class.forName("android.database.sqlite.SQLiteDebug");
            Field debugStatementsField = sqliteDebugClass.getDeclaredField("DEBUG_SQL_STATEMENTS");
            debugStatementsField.setAccessible(true);
            debugStatementsField.set(null, true);
        } catch (Throwable t) {
            AppLog.warn(TAG, "Could not enable SQLiteDebug logging", t);
        }
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        if (App.isBetaBuild()) {
            AppLog.debug(TAG, "openAssetFile uri=%s mode=%s", uri, mode);
        }
        // Only "u/…" URIs can match a route. The handler then gets a QueryArgs holding just the
        // context and URI, with projection, selection and sort left null.
        AssetFileOpener handler = RouteTable.lookup(assetRoutes, uri);
        if (handler != null) {
            QueryArgs request = new QueryArgs(getContext(), uri, null, null, null, null);
            return handler.openAssetFile(request, mode);
        }

        switch (uriMatcher.match(uri)) {
            case MATCH_SUPPORT_BUNDLES:
            case MATCH_SUPPORT_ATTACHMENTS:
            case MATCH_MEDIA_ITEM_FILE:
                // getFile returns null when a media item has neither a local path nor a cached
                // copy, which surfaces to the caller as FileNotFoundException.
                File file = getFile(uri);
                if (file == null) {
                    throw new FileNotFoundException();
                } else {
                    // The file is always opened read-only, whatever mode the caller requested.
                    ParcelFileDescriptor fd = ParcelFileDescriptor.open(file,
                            ParcelFileDescriptor.MODE_READ_ONLY);
                    // Offset 0 with UNKNOWN_LENGTH exposes the whole file from its start.
                    return new AssetFileDescriptor(fd, 0, AssetFileDescriptor.UNKNOWN_LENGTH);
                }
            default:
                // Any other URI goes to the base ContentProvider implementation, which ends in
                // openFile.
                return super.openAssetFile(uri, mode);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        if (App.isBetaBuild()) {
            AppLog.debug(TAG, "query uri=" + uri + " selection=" + selection + " selectionArgs=" + Arrays.toString(selectionArgs) + " sortOrder=" + sortOrder);
        }

        // Registered routes win outright. The caller's arguments are wrapped in QueryArgs and the
        // route's cursor is returned unchanged.
        CursorSource source = RouteTable.lookup(queryRoutes, uri);
        if (source != null) {
            QueryArgs request = new QueryArgs(getContext(), uri, projection, selection,
                    selectionArgs, sortOrder);
            return source.query(request);
        }

        switch (uriMatcher.match(uri)) {
            case MATCH_SUPPORT_BUNDLES:
            case MATCH_SUPPORT_ATTACHMENTS:
            case MATCH_MEDIA_ITEM_FILE:
                // With no projection, the cursor gets the two standard openable columns that
                // document pickers read.
                if (projection == null) {
                    projection = new String[] {
                            OpenableColumns.DISPLAY_NAME,
                            OpenableColumns.SIZE
                    };
                }
                File file = getFile(uri);
                MatrixCursor cursor = new MatrixCursor(projection);
                // A missing file yields an empty cursor with the requested columns rather than an
                // exception.
                if (file != null && file.exists()) {
                    // Requested columns that no case below handles stay null in the row.
                    Object[] values = new Object[projection.length];
                    for (int i = 0; i < projection.length; i++) {
                        switch (projection[i]) {
                            case OpenableColumns.DISPLAY_NAME:
                                values[i] = getDisplayName(uri, file);
                                break;
                            case OpenableColumns.SIZE:
                                values[i] = file.length();
                                break;
                            // The raw path is exposed only for files outside the app's private
                            // directories, and the column stays null otherwise.
                            case "_data":
                                if (isPublicFile(file)) {
                                    values[i] = file.getAbsolutePath();
                                }
                                break;
                        }
                    }
                    cursor.addRow(values);
                }
                return cursor;
            default:
                // Generic table query: the URI-derived filters come first, then the limit and
                // groupBy query parameters and the caller's sort order.
                QueryBuilder query = new QueryBuilder();
                applySelection(uri, query);
                // Both limit and groupBy come from the URI's query string as raw text. For
                // example, ?limit=20 adds a limit of 20 and ?groupBy=x groups by column x.
                String limit = uri.getQueryParameter("limit");
                if (limit != null) {
                    query.limit(limit);
                }
                String groupBy = uri.getQueryParameter("groupBy");
                if (groupBy != null) {
                    query.groupBy(groupBy);
                }
                if (sortOrder != null) {
                    query.orderBy(sortOrder);
                }
                // An unmatched URI makes getTable throw IllegalArgumentException before any
                // database is opened.
                String table = getTable(uri);
                // Only app_users is read from the readable database, and every other table comes
                // from the active database the helper hands out.
                SQLiteDatabase db = "app_users".equals(table) ? getDbHelper().getReadableDatabase()
                        : getDbHelper().getActiveDatabase();
                // The caller's own selection and arguments go onto the builder after the
                // URI-derived conditions, and the projection passes straight through.
                return query.whereRaw(selection, selectionArgs).queryDatabase(db, table, projection);
        }
    }

    // Each route is registered both for the default user ("-") and for an explicit user id.
    public final void registerRoutes(ProviderRegistry registry) {
        // Keys are paths relative to the user prefix. A key such as "x/#" becomes "u/-/x/#" and
        // "u/#/x/#". Since "#" matches digits only, the literal "-" needs its own entry.
        for (Map.Entry<String, CursorSource> entry : registry.cursorSources.entrySet()) {
            RouteTable.register(queryRoutes, "com.brirotix", "u/-/" + entry.getKey(), entry.getValue());
            RouteTable.register(queryRoutes, "com.brirotix", "u/#/" + entry.getKey(), entry.getValue());
        }

        // Asset openers are registered with the same two prefixes, in the same order.
        for (Map.Entry<String, AssetFileOpener> entry : registry.providers.entrySet()) {
            RouteTable.register(assetRoutes, "com.brirotix", "u/-/" + entry.getKey(), entry.getValue());
            RouteTable.register(assetRoutes, "com.brirotix", "u/#/" + entry.getKey(), entry.getValue());
        }

        // Type resolvers are registered with the same two prefixes, in the same order.
        for (Map.Entry<String, TypeResolver> entry : registry.handlers.entrySet()) {
            RouteTable.register(typeRoutes, "com.brirotix", "u/-/" + entry.getKey(), entry.getValue());
            RouteTable.register(typeRoutes, "com.brirotix", "u/#/" + entry.getKey(), entry.getValue());
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (App.isBetaBuild()) {
            AppLog.debug(TAG, "insert uri=" + uri + " values=" + values);
        }
        // Every insert fails after the optional log, whatever the URI.
        throw new IllegalArgumentException("invalid uri for insert: " + uri);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        if (App.isBetaBuild()) {
            AppLog.debug(TAG, "update uri=" + uri + " values=" + values + " selection=" + selection + " selectionArgs=" + Arrays.toString(selectionArgs));
        }
        // Every update fails the same way, so no write through this provider can succeed.
        throw new IllegalArgumentException("invalid uri for update: " + uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (App.isBetaBuild()) {
            AppLog.debug(TAG, "delete uri=" + uri + " selection=" + selection + " selectionArgs=" + Arrays.toString(selectionArgs));
        }
        // Every delete likewise throws, after the optional log.
        throw new IllegalArgumentException("invalid uri for delete: " + uri);
    }

    @Override
    public String getType(Uri uri) {
        if (App.isBetaBuild()) {
            AppLog.debug(TAG, "getType uri=" + uri);
        }

        // Route handlers decide the type for "u/…" URIs, and the switch below covers only
        // unprefixed paths.
        TypeResolver handler = RouteTable.lookup(typeRoutes, uri);
        if (handler != null) {
            return handler.getType(new QueryArgs(getContext(), uri, null, null, null, null));
        }

        switch (uriMatcher.match(uri)) {
            case MATCH_SUPPORT_BUNDLES:
                // A support bundle's type comes from its helper, not from the file name.
                return SupportBundleHelper.getMimeType();
            case MATCH_SUPPORT_ATTACHMENTS:
                // The segment may hold a whole path, so only the final name goes to the lookup. An
                // encoded "/data/report.pdf" becomes "report.pdf".
                return Utilities.getMimeTypeFromPath(new File(uri.getLastPathSegment()).getName());
            case MATCH_MEDIA_ITEM_FILE:
                // The trailing file-name segment alone decides the MIME type, and the media row is
                // not consulted.
                return Utilities.getMimeTypeFromPath(uri.getLastPathSegment());
            case MATCH_MEDIA_ITEMS:
                // Collection URIs report the ".dir" form and single-row URIs report ".item",
                // following the platform's cursor MIME convention.
                return "vnd.android.cursor.dir/vnd.brirotix.media.item";
            case MATCH_MEDIA_ITEM:
            case MATCH_MEDIA_ITEM_BY_CLOUD_ID:
                return "vnd.android.cursor.item/vnd.brirotix.media.item";
            case MATCH_MEDIA_ITEM_TAGS:
            case MATCH_MEDIA_ITEM_TAGS_BY_MEDIA_ITEM_CLOUD_ID:
                return "vnd.android.cursor.dir/vnd.brirotix.media.item.tag";
            case MATCH_MEDIA_ITEM_COLLECTIONS:
                return "vnd.android.cursor.dir/com.brirotix/mi_collection_items";
            case MATCH_COLLECTIONS:
                return "vnd.android.cursor.dir/com.brirotix/mi_collections";
            case MATCH_COLLECTION:
                return "vnd.android.cursor.item/com.brirotix/mi_collections";
            case MATCH_COLLECTION_ITEMS:
                return "vnd.android.cursor.dir/com.brirotix/mi_collection_items";
            case MATCH_COLLECTION_ITEM:
                return "vnd.android.cursor.dir/com.brirotix/mi_collection_items";
            case MATCH_COLLECTION_ITEM_BY_COLLECTION_CLOUD_ID:
                return "vnd.android.cursor.item/com.brirotix/mi_collection_items";
            case MATCH_MI_DRIVES:
                return "vnd.android.cursor.dir/vnd.brirotix.mi.drive";
            case MATCH_MI_DRIVE:
                return "vnd.android.cursor.item/vnd.brirotix.mi.drive";
            case MATCH_MI_DRIVE_ITEMS:
                return "vnd.android.cursor.dir/vnd.brirotix.mi.drive.item";
            case MATCH_MI_DRIVE_PAGES:
                return "vnd.android.cursor.dir/vnd.brirotix.mi.drive.page";
            case MATCH_MI_DRIVE_MEMBERS:
                return "vnd.android.cursor.dir/vnd.brirotix.mi.drive.member";
            case MATCH_MI_DRIVE_COMMENTS:
                return "vnd.android.cursor.dir/vnd.brirotix.mi.drive.comment";
            case MATCH_MI_DRIVE_ITEM:
                return "vnd.android.cursor.dir/vnd.brirotix.mi.drive.item";
            case MATCH_MI_DRIVE_PAGE:
                return "vnd.android.cursor.dir/vnd.brirotix.mi.drive.page";
            case MATCH_MI_DRIVE_MEMBER:
                return "vnd.android.cursor.dir/vnd.brirotix.mi.drive.member";
            case MATCH_MI_DRIVE_COMMENT:
                return "vnd.android.cursor.dir/vnd.brirotix.mi.drive.comment";
            case MATCH_TAG:
                return "vnd.android.cursor.item/vnd.brirotix.tag";
            case MATCH_TAGS:
                return "vnd.android.cursor.dir/vnd.brirotix.tag";
            case MATCH_TAGS_FOR_TAG_ITEM:
                return "vnd.android.cursor.dir/vnd.brirotix.media.item.tag";
            case MATCH_MEDIA_ITEM_TAG:
                return "vnd.android.cursor.dir/vnd.brirotix.media.item.tag";
            case MATCH_TAG_ITEM:
                return "vnd.android.cursor.dir/vnd.brirotix.tag.items";
            case RECENT_UPLOADS:
                return "vnd.android.cursor.dir/vnd.brirotix.recent.upload";
            case APP_USERS:
                return "vnd.android.cursor.dir/vnd.brirotix.app.user";
            case APP_USER_ACTIVE:
            case APP_USER:
                return "vnd.android.cursor.item/vnd.brirotix.app.user";
            case DEVICE_FOLDERS:
                return "vnd.android.cursor.dir/vnd.brirotix.device.folder";
            case DEVICE_FOLDER:
                return "vnd.android.cursor.item/vnd.brirotix.device.folder.item";
            case DEVICE_FOLDER_ITEMS:
                return "vnd.android.cursor.dir/vnd.brirotix.device.folder.item";
            case DEVICE_FOLDER_SEARCH:
                return "vnd.android.cursor.dir/vnd.brirotix.device.folder";
            case DEVICE_FOLDER_ITEM:
                return "vnd.android.cursor.dir/vnd.brirotix.device.folder.item";
            default:
                // URIs with no case above, including an unmatched URI, throw here instead of
                // returning null.
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }

    public final File getFile(Uri uri) {
        switch (uriMatcher.match(uri)) {
            // This switch sees only unprefixed URIs, since uriMatcher holds no "u/" paths.
            case MATCH_SUPPORT_BUNDLES:
                // Segment 0 is "support-bundles", so segment 1 is the bundle name handed to the
                // helper.
                String bundle = uri.getPathSegments().get(1);
                return SupportBundleHelper.getBundleFile(getContext(), bundle);
            case MATCH_SUPPORT_ATTACHMENTS:
                String attachmentPath = uri.getPathSegments().get(1);
                // The decoded segment is used directly as a filesystem path, whether absolute or
                // relative.
                return new File(attachmentPath);
            case MATCH_MEDIA_ITEM_FILE:
                // Parsing is guaranteed to succeed, because "#" only matched digits.
                long mediaItemId = Long.parseLong(uri.getPathSegments().get(1));
                QueryBuilder query = new QueryBuilder()
                        .whereLongEquals("media_item_id", mediaItemId);
                SQLiteDatabase db = getDbHelper().getActiveDatabase();

                String localFilePath = null;
                // Long.MIN_VALUE marks "no row found", so the cache lookup runs only when the
                // query returned a row.
                long cloudId = Long.MIN_VALUE;
                try (Cursor cursor = query.queryDatabase(db, "media_items",
                        new String[]{"media_item_local_file_path", "media_item_cloud_id"})) {
                    // Only the first matching row is read, and the try block closes the cursor on
                    // every path.
                    if (cursor.moveToNext()) {
                        localFilePath = cursor.getString(0);
                        cloudId = cursor.getLong(1);
                    }
                }

                // A non-empty local path wins even if the file is gone. The cached copy by cloud
                // id is tried only when the local path is empty.
                if (!NullSafeStrings.isEmpty(localFilePath)) {
                    return new File(localFilePath);
                } else if (cloudId != Long.MIN_VALUE) {
                    ContactsManager app = ContactsManager.getInstance(getContext());
                    File cacheFile = app.getCachedFile(cloudId);
                    if (cacheFile != null) {
                        return cacheFile;
                    }
                }

                // Null here means no file, and callers turn that into an empty cursor or
                // FileNotFoundException.
                return null;
            default:
                return null;
        }
    }

    public final String getDisplayName(Uri uri, File file) {
        switch (uriMatcher.match(uri)) {
            case MATCH_SUPPORT_BUNDLES:
            case MATCH_SUPPORT_ATTACHMENTS:
                // For bundles and attachments the name shown is simply the file's own name.
                return file.getName();
            case MATCH_MEDIA_ITEM_FILE:
                // Media item files are named from the item's NAME column in the active database,
                // not from the URI's file segment.
                long mediaItemId = Long.parseLong(uri.getPathSegments().get(1));

                return MediaColumns.query(getDbHelper().getActiveDatabase())
                        .where(MediaColumns.ID.eq(mediaItemId))
                        .queryString(MediaColumns.NAME);
            default:
                return null;
        }
    }

    public final boolean isPublicFile(File file) {
        Context context = getContext();
        // Before the provider is attached there is no context, and every file is treated as
        // non-public.
        if (context == null) {
            return false;
        }

        // The cache, files and external cache directories count as private. The external cache can
        // be null when external storage is unavailable, hence the null check below.
        List<File> nonPublicDirs = Arrays.asList(
                context.getCacheDir(),
                context.getFilesDir(),
                context.getExternalCacheDir()
        );

        String filePath = file.getAbsolutePath();
        for (File dir : nonPublicDirs) {
            // Appending "/" keeps sibling directories apart. With a cache dir /x/cache, the path
            // /x/cache2/a does not match, but /x/cache/a does.
            if (dir != null && filePath.startsWith(dir.getAbsolutePath() + "/")) {
                return false;
            }
        }
        // Any other path counts as public, including paths on shared storage or ones that do not
        // exist.
        return true;
    }

    public final SyncManager getDbHelper() {
        // The helper is fetched through the service locator on every call, so it always reflects
        // what the locator currently holds.
        return ServiceLocator.from(getContext()).getSyncManager();
    }

    public final void applySelection(Uri uri, QueryBuilder query) {
        // Adds WHERE conditions keyed by match code, reading ids from fixed path segments. Segment
        // 1 follows the table name, and segment 2 follows "cloud".
        switch (uriMatcher.match(uri)) {
            case MATCH_MEDIA_ITEM:
                // For "media_items/12", segment 1 is "12", compared as a string against
                // media_item_id.
                query.whereStringEquals("media_item_id", uri.getPathSegments().get(1));
                break;
            case MATCH_MEDIA_ITEM_BY_CLOUD_ID:
                query.whereStringEquals("media_item_cloud_id", uri.getPathSegments().get(2));
                break;
            case MATCH_MEDIA_ITEM_TAGS:
                // Tag links are filtered by media item id and desired state 1, plus whereBitSet on
                // the tag state column. getTable supplies the tags join this needs.
                query.whereStringEquals("media_item_tag_media_item_id", uri.getPathSegments().get(1))
                        .whereIntEquals("media_item_tag_desired_state", 1)
                        .whereBitSet(TagsSchema.state.toString(), 1);
                break;
            case MATCH_MEDIA_ITEM_TAGS_BY_MEDIA_ITEM_CLOUD_ID:
                // The cloud id column exists here only because getTable adds the media_items join
                // for this code.
                query.whereStringEquals("media_item_cloud_id", uri.getPathSegments().get(2))
                        .whereIntEquals("media_item_tag_desired_state", 1)
                        .whereBitSet(TagsSchema.state.toString(), 1);
                break;
            case MATCH_MEDIA_ITEM_COLLECTIONS:
                // Column names are qualified because the join brings in both the item's and the
                // collection's state columns, and bare "state" would be ambiguous.
                query.whereStringEquals(CollectionItemsContract.qualify("media_item_id"), uri.getPathSegments().get(1))
                        .whereBitNotSet(CollectionItemsContract.qualify("state"), 8)
                        .whereBitNotSet(CollectionUriBuilder.qualify("state"), 8);
                break;
            case MATCH_COLLECTIONS:
                query.whereBitNotSet("state", 8);
                break;
            case MATCH_COLLECTION:
                // parseId reads the last segment, which for "mi_collections/#" is the numeric
                // collection id.
                query.whereLongEquals("_id", ContentUris.parseId(uri))
                        .whereBitNotSet("state", 8);
                break;
            case MATCH_COLLECTION_ITEMS:
                query.whereStringEquals(CollectionItemsContract.qualify("collection_id"), uri.getPathSegments().get(1))
                        .whereBitNotSet(CollectionItemsContract.qualify("state"), 8)
                        .whereBitSet(CollectionSortColumns.MEDIA_ITEMS.qualify(MediaColumns.FLAGS.getName()), 10);
                break;
            case MATCH_COLLECTION_BY_CLOUD_ID:
                // The last segment is matched against cloud_id, not _id, for the "cloud/#" form.
                query.whereLongEquals("cloud_id", ContentUris.parseId(uri))
                        .whereBitNotSet("state", 8);
                break;
            case MATCH_COLLECTION_ITEM:
                query.whereBitNotSet(CollectionItemsContract.qualify("state"), 8)
                        .whereBitSet(CollectionSortColumns.MEDIA_ITEMS.qualify(MediaColumns.FLAGS.getName()), 10);
                break;
            case MATCH_COLLECTION_ITEM_BY_COLLECTION_CLOUD_ID:
                // The trailing number is compared against the collection items' own _id column.
                query.whereLongEquals(CollectionItemsContract.qualify("_id"), ContentUris.parseId(uri))
                        .whereBitNotSet(CollectionItemsContract.qualify("state"), 8);
                break;
            case MATCH_MI_DRIVES:
                query.whereIntEquals("mi_drive_desired_state", 1);
                break;
            case MATCH_MI_DRIVE:
                query.whereStringEquals("mi_drive_id", uri.getPathSegments().get(1))
                        .whereIntEquals("mi_drive_desired_state", 1);
                break;
            case MATCH_MI_DRIVE_ITEMS:
                // The two inner conditions are wrapped by openGroup and closeGroup so they combine
                // as one unit with the drive id and desired-state conditions.
                query.whereStringEquals("mi_drive_item_mi_drive_id", uri.getPathSegments().get(1))
                        .whereIntEquals("mi_drive_item_desired_state", 1)
                        .openGroup()
                        .whereBitSet("state", 2)
                        .whereIsNull("mi_drive_item_media_item_id")
                        .closeGroup();
                break;
            case MATCH_MI_DRIVE_PAGES:
                query.whereStringEquals("mi_drive_page_mi_drive_id", uri.getPathSegments().get(1));
                break;
            case MATCH_MI_DRIVE_MEMBERS:
                query.whereStringEquals("mi_drive_member_mi_drive_id", uri.getPathSegments().get(1));
                break;
            case MATCH_MI_DRIVE_COMMENTS:
                query.whereStringEquals("mi_drive_comment_mi_drive_id", uri.getPathSegments().get(1))
                        .whereIntEquals("mi_drive_comment_desired_state", 1);
                break;
            case MATCH_MI_DRIVE_ITEM:
                query.whereIntEquals("mi_drive_item_desired_state", 1)
                        .openGroup()
                        .whereBitSet("state", 2)
                        .whereIsNull("mi_drive_item_media_item_id")
                        .closeGroup();
                break;
            case MATCH_MI_DRIVE_COMMENT:
                query.whereIntEquals("mi_drive_comment_desired_state", 1);
                break;
            case MATCH_TAGS:
                query.whereBitSet(TagsSchema.state.toString(), 1);
                break;
            case MATCH_TAG:
                // For "tags/#" the last segment is the same one as segment 1.
                query.whereStringEquals("tag_id", uri.getLastPathSegment())
                        .whereBitSet(TagsSchema.state.toString(), 1);
                break;
            case MATCH_TAGS_FOR_TAG_ITEM:
                query.whereStringEquals("media_item_tag_tag_id", uri.getPathSegments().get(1))
                        .whereIntEquals("media_item_tag_desired_state", 1);
                break;
            case MATCH_TAG_ITEM:
                query.whereIntEquals("media_item_tag_desired_state", 1);
                break;
            case RECENT_UPLOAD:
                query.whereStringEquals("recent_upload_id", uri.getPathSegments().get(1));
                break;
            case APP_USER:
                query.whereStringEquals("app_user_id", uri.getPathSegments().get(1));
                break;
            case APP_USER_ACTIVE:
                // The id comes from the database helper at query time, so this URI follows
                // whichever user is currently active.
                query.whereLongEquals("app_user_id", getDbHelper().getActiveUserId());
                break;
            case DEVICE_FOLDER:
                query.whereStringEquals("device_folder_id", uri.getPathSegments().get(1));
                break;
            case DEVICE_FOLDER_ITEMS:
                query.whereStringEquals("device_folder_item_device_folder_id", uri.getPathSegments().get(1));
                break;
            case DEVICE_FOLDER_COUNTERS:
                // Counters come from grouping by folder and media type, with no row filter, over
                // the folder-item/media join from getTable.
                query.groupBy("device_folder_item_device_folder_id", "media_item_media_type");
                break;
            case DEVICE_FOLDER_ITEMS_ITEM:
                query.whereStringEquals("device_folder_item_id", uri.getPathSegments().get(1));
                break;
            // Codes with no case, such as the plain list URIs, get no URI-derived filter and
            // return every row the caller's selection allows.
            default:
                break;
        }
    }

    public final String getTable(Uri uri) {
        // The returned string is used as the FROM clause, so it may be a bare table or a join
        // expression.
        switch (uriMatcher.match(uri)) {
            case MATCH_MEDIA_ITEMS:
                return "media_items";
            case MATCH_MEDIA_ITEM:
                return "media_items";
            case MATCH_MEDIA_ITEM_BY_CLOUD_ID:
                return "media_items";
            case MATCH_MEDIA_ITEM_TAGS:
                // The LEFT OUTER JOIN keeps tag links even when no tag row matches, leaving the
                // tag columns null.
                return "media_item_tags LEFT OUTER JOIN tags ON media_item_tag_tag_id=tag_id";
            case MATCH_MEDIA_ITEM_TAGS_BY_MEDIA_ITEM_CLOUD_ID:
                // The extra media_items join exists so applySelection can filter this code by
                // media_item_cloud_id.
                return "media_item_tags LEFT OUTER JOIN tags ON media_item_tag_tag_id=tag_id LEFT OUTER JOIN media_items ON media_item_tag_media_item_id=media_item_id";
            case MATCH_MEDIA_ITEM_COLLECTIONS:
                // The collection join supplies the collection's state column that applySelection
                // qualifies through CollectionUriBuilder.
                return "collection_items" + CollectionItemsContract.COLLECTION_JOIN;
            case MATCH_COLLECTIONS:
                return "collections";
            case MATCH_COLLECTION:
                return "collections";
            case MATCH_COLLECTION_ITEMS:
                // The collection's own row, under the names MediaContainer.PROJECTION reads, for the viewer's first row.
                return "collection_items" + CollectionItemsContract.MEDIA_JOIN + " LEFT OUTER JOIN (SELECT _id AS mi_drive_id, NULL AS mi_drive_cloud_id,"
                        + " NULL AS mi_drive_owner_id, name AS mi_drive_name, created_on AS mi_drive_created_on, total_count AS mi_drive_total_count,"
                        + " photos_count AS mi_drive_photo_count, videos_count AS mi_drive_video_count, state AS mi_drive_state, NULL AS mi_drive_cover_medium_url,"
                        + " NULL AS mi_drive_unseen_comments, NULL AS mi_drive_unseen_items, NULL AS cover_media_item_id FROM collections)"
                        + " ON " + CollectionItemsContract.qualify("collection_id") + " = mi_drive_id";
            case MATCH_COLLECTION_BY_CLOUD_ID:
                return "collections";
            case MATCH_COLLECTION_ITEM:
                return "collection_items" + CollectionItemsContract.MEDIA_JOIN;
            case MATCH_COLLECTION_ITEM_BY_COLLECTION_CLOUD_ID:
                return "collection_items" + CollectionItemsContract.MEDIA_JOIN;
            case MATCH_MI_DRIVES:
                return "mi_drives";
            case MATCH_MI_DRIVE:
                return "mi_drives";
            case MATCH_MI_DRIVE_ITEMS:
                // Drive items are left-joined to media rows, so items without a media row still
                // appear, with null media columns.
                return "mi_drive_items LEFT OUTER JOIN media_items ON mi_drive_item_media_item_id=media_item_id";
            case MATCH_MI_DRIVE_PAGES:
                return "mi_drive_pages";
            case MATCH_MI_DRIVE_MEMBERS:
                return "mi_drive_members";
            case MATCH_MI_DRIVE_COMMENTS:
                return "mi_drive_comments";
            case MATCH_MI_DRIVE_ITEM:
                return "mi_drive_items LEFT OUTER JOIN media_items ON mi_drive_item_media_item_id=media_item_id";
            case MATCH_MI_DRIVE_PAGE:
                return "mi_drive_pages";
            case MATCH_MI_DRIVE_MEMBER:
                return "mi_drive_members";
            case MATCH_MI_DRIVE_COMMENT:
                return "mi_drive_comments";
            case MATCH_TAG:
                return "tags";
            case MATCH_TAGS:
                return "tags";
            case MATCH_TAGS_FOR_TAG_ITEM:
                return "media_item_tags LEFT OUTER JOIN media_items ON media_item_tag_media_item_id=media_item_id";
            case MATCH_MEDIA_ITEM_TAG:
                return "media_item_tags";
            case MATCH_TAG_ITEM:
                return "media_item_tags LEFT OUTER JOIN media_items ON media_item_tag_media_item_id=media_item_id";
            case RECENT_UPLOADS:
                // Recent uploads carry their media item's columns, and the list and single-upload
                // codes share this join.
                return "recent_uploads LEFT OUTER JOIN media_items ON recent_upload_media_item_id=media_item_id";
            case RECENT_UPLOAD:
                return "recent_uploads LEFT OUTER JOIN media_items ON recent_upload_media_item_id=media_item_id";
            case APP_USERS:
                return "app_users";
            case APP_USER:
                return "app_users";
            case APP_USER_ACTIVE:
                return "app_users";
            case DEVICE_FOLDERS:
                return "device_folders";
            case DEVICE_FOLDER:
                return "device_folders";
            case DEVICE_FOLDER_ITEMS:
                return "device_folder_items LEFT OUTER JOIN media_items ON media_item_id=device_folder_item_media_item_id";
            case DEVICE_FOLDER_COUNTERS:
                return "device_folder_items LEFT OUTER JOIN media_items ON media_item_id=device_folder_item_media_item_id";
            case DEVICE_FOLDER_SEARCH:
                // The search code chains folders to their items and then to the media rows, so one
                // folder yields one row per item.
                return "device_folders LEFT OUTER JOIN device_folder_items ON device_folder_item_device_folder_id=device_folder_id LEFT OUTER JOIN media_items ON media_item_id=device_folder_item_media_item_id";
            case DEVICE_FOLDER_ITEM:
                return "device_folder_items LEFT OUTER JOIN media_items ON media_item_id=device_folder_item_media_item_id";
            case DEVICE_FOLDER_ITEMS_ITEM:
                return "device_folder_items LEFT OUTER JOIN media_items ON media_item_id=device_folder_item_media_item_id";
            default:
                // Unmatched URIs, including the file-backed ones, end here. query only reaches
                // this call for codes it does not handle itself.
                throw new IllegalArgumentException("unknown uri: " + uri);
        }
    }

    // Maps URI patterns to handlers; the match code is the handler's index.
    public static class RouteTable<H> {
        /**
         * Each table has its own matcher, separate from the static uriMatcher, so route codes
         * never clash with the fixed match codes.
         */
        public final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        /**
         * Position in this list is the code stored in the matcher. The same handler appears twice,
         * once for each user prefix.
         */
        public final ArrayList<H> handlers = new ArrayList<>();

        public static <H> H lookup(RouteTable<H> table, Uri uri) {
            // Static wrapper around find, which returns null when no route matches.
            return table.find(uri);
        }

        public static <H> void register(RouteTable<H> table, String authority, String path,
                                        H handler) {
            table.addRoute(authority, path, handler);
        }

        public final H find(Uri uri) {
            int matchIndex = matcher.match(uri);
            // UriMatcher reports NO_MATCH as -1, so any negative result maps to null rather than a
            // list index.
            return matchIndex >= 0 ? handlers.get(matchIndex) : null;
        }

        public final void addRoute(String authority, String pattern, H handler) {
            // The code is the list size before the add, so the first route gets 0 and each later
            // one gets the next index. This keeps matcher codes and list positions aligned as long
            // as routes are only ever added here.
            matcher.addURI(authority, pattern, handlers.size());
            handlers.add(handler);
        }
    }
}
