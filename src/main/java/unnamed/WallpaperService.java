package unnamed;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The live wallpaper's item list: the media items of its sources, read through the content
 * provider. Items of sources that were just added go first, so that the wallpaper shows them next.
 * While collection or drive sources are in use, an observer per kind of source reloads their items
 * into the list when their content changes.
 */
public final class WallpaperService {

    /**
     * Newest first; a media item stands in it once.
     */
    public static final ArrayList<MediaItem5> items = new ArrayList<>();
    /**
     * The observer of each kind of source, keyed by WallpaperSourcesUpdater's source type.
     */
    public static final SparseArray<ContentObserver> observers = new SparseArray<>();

    /**
     * MEDIA_ITEM_COLUMNS named by the media items' table, as the joins of a collection's, a
     * drive's or a folder's items hold columns of the same names (media_item_id, state).
     */
    public static final String[] COLUMNS = new String[MediaItem5.MEDIA_ITEM_COLUMNS.length];

    static {
        for (int i = 0; i < COLUMNS.length; i++) {
            String column = MediaItem5.MEDIA_ITEM_COLUMNS[i];
            COLUMNS[i] = "NULL".equals(column) ? column : CollectionSortColumns.MEDIA_ITEMS.qualify(column);
        }
    }

    /**
     * Requests asked for and not yet answered; read and written on the main thread.
     */
    public static int pendingRequests;

    public static boolean isRequestPending() {
        return pendingRequests > 0;
    }

    /**
     * Asks for the next image of the list; the callback hears of it on the main thread.
     */
    public static void request(Context context, WallpaperImageTask.ThumbnailCallback callback) {
        pendingRequests++;
        new WallpaperImageTask(context, item -> {
            pendingRequests--;
            callback.onRequestFinished(item);
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The head of the list, which then moves to its end, so that new items show first and the
     * others take turns; null for an empty list.
     */
    public static MediaItem5 nextItem() {
        synchronized (items) {
            if (items.isEmpty()) {
                return null;
            }
            MediaItem5 item = items.remove(0);
            items.add(item);
            return item;
        }
    }

    /**
     * The items of sources that were added go first; those of sources that were removed leave the
     * list.
     */
    public static void updateWallpapers(List<MediaItem5> newItems, boolean added) {
        synchronized (items) {
            for (MediaItem5 item : newItems) {
                removeById(item.getId());
            }
            if (added) {
                items.addAll(0, newItems);
            }
        }
    }

    public static void clear() {
        synchronized (items) {
            items.clear();
        }
    }

    /**
     * Fills the list again with the items of every source whose row has its source flag: the
     * list is emptied when a wallpaper closes (reset) and starts empty in a new process.
     */
    public static void reload(Context context) {
        SQLiteDatabase db = ServiceLocator.from(context).getSyncManager().getActiveDatabase();
        for (int type = 2; type <= 5; type++) {
            WallpaperSourcesUpdater.SourceConfig config = new WallpaperSourcesUpdater(new DialogBuilder().setType(type)).createSourceConfig(type);
            List<Long> ids = config.type.select(db)
                    .where(config.removeAction.bitAnd(config.maxBatchSize).notEq(0))
                    .queryLongList(config.addAction);
            updateWallpapers(config.idsLoader.load(context, Utilities.toLongArray(ids)), true);
        }
    }

    /**
     * The media items with the given ids, in id order; ids without a row give nothing.
     */
    public static List<MediaItem5> loadItems(Context context, long[] ids) {
        List<MediaItem5> result = new ArrayList<>(ids.length);
        for (long id : ids) {
            result.addAll(queryItems(context, MediaUris.getMediaItemUri(id)));
        }
        return result;
    }

    /**
     * The media items that a provider uri lists, such as a collection's or a drive's items.
     */
    public static List<MediaItem5> queryItems(Context context, Uri uri) {
        List<MediaItem5> result = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(uri, COLUMNS, null, null, null);
        if (cursor == null) {
            return result;
        }
        try {
            while (cursor.moveToNext()) {
                result.add(MediaItem5.fromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    /**
     * Collection sources: their items change through the collections' item rows.
     */
    public static void registerListener(Context context, WallpaperSourcesUpdater updater) {
        observe(context, updater, CollectionSortColumns.COLLECTION_ITEMS.uri);
    }

    /**
     * Drive sources: their items change through the drives' item rows.
     */
    public static void registerSourceListener(Context context, WallpaperSourcesUpdater updater) {
        observe(context, updater, CollectionSortColumns.DRIVE_ITEMS.uri);
    }

    /**
     * Device folder sources need no observer, as the media store refresh keeps their items; an
     * observer left for their kind is dropped.
     */
    public static void unregisterListener(Context context, WallpaperSourcesUpdater updater) {
        int type = updater.settings.getSourceType();
        synchronized (observers) {
            ContentObserver old = observers.get(type);
            if (old != null) {
                context.getContentResolver().unregisterContentObserver(old);
                observers.remove(type);
            }
        }
    }

    /**
     * The observer replaces the one of the same kind, so that the sources of the latest update are
     * the ones reloaded.
     */
    public static void observe(Context context, WallpaperSourcesUpdater updater, Uri uri) {
        Context appContext = context.getApplicationContext();
        int type = updater.settings.getSourceType();
        long[] ids = updater.settings.getIds();
        ContentObserver observer = new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                updateWallpapers(updater.createSourceConfig(type).idsLoader.load(appContext, ids), true);
            }
        };
        unregisterListener(appContext, updater);
        synchronized (observers) {
            observers.put(type, observer);
        }
        appContext.getContentResolver().registerContentObserver(uri, true, observer);
    }

    public static void removeById(long id) {
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).getId() == id) {
                items.remove(i);
            }
        }
    }
}
