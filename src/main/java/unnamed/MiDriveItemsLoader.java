/*
 * Loads a collection in the background: its info row from DRIVES, then its filtered and ordered
 * items from DRIVE_ITEMS, then a cover row whose lookup depends on that info. loadCover reads
 * data.info, so loadInfo must run first. onUriChanged turns a change in each of the three observed
 * URIs into its own flag bit (4, 16 or 32), and loadInBackground checks those bits. The first
 * load, or a flagged change, builds a new result; any other call returns the previous result.
 * Between onStartLoading and onStopLoading the loader is registered with the shared TaskScheduler,
 * and withFlags asks that scheduler whether this collection's task is active.
 */
package unnamed;

import android.util.TimingLogger;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;

/**
 * Loads the info, items and cover of a MiDrive collection in the background
 * and reloads when one of the observed URIs changes.
 */
public final class MiDriveItemsLoader extends AsyncLoader<LoadResult> implements CollectionChangeListener {

    public final long collectionId;
    public final int filterMode;
    public final int categoryId;
    /**
     * Shared scheduler instance. This loader registers with it on start, unregisters on stop, and
     * queries it in withFlags.
     */
    public final TaskScheduler syncManager = TaskScheduler.getInstance();


    public MiDriveItemsLoader(Context context, long collectionId, int filterMode, int categoryId) {
        super(context);
        this.collectionId = collectionId;
        this.filterMode = filterMode;
        this.categoryId = categoryId;
        observeUri(CollectionSortColumns.MEDIA_ITEMS.uri);
        observeUri(CollectionSortColumns.DRIVE_ITEMS.uri);
        observeUri(CollectionSortColumns.DRIVES.uri);
    }

    @Override
    public LoadResult loadInBackground(LoadResult prev, int flags) {

        // A fresh result is built only when a reload is needed; otherwise the previous object is
        // returned. Flag 2, sent by onContentChanged, is not among the tested bits, so on its own
        // it returns the previous result once one exists.
        LoadResult newData = new LoadResult();

        // Reload when there is no previous result or one of the observed URIs changed
        if (prev == null || ((flags & 4) != 0) || (flags & 0x20) != 0 || (flags & 0x10) != 0) {
            final TimingLogger timer = new TimingLogger("MiDriveItemsLoader", "load");
            loadInfo(newData);
            timer.addSplit("midrive");
            loadItems(newData);
            timer.addSplit("items");
            loadCover(newData);
            timer.addSplit("cover");
            timer.dumpToLog();
        } else {
            return prev;
        }

        return newData;
    }

    @Override
    public void onStartLoading() {
        super.onStartLoading();
        syncManager.addListener(this);
        // For this collection id, finishType2ById is called with true before addType2Task ties the
        // collection to this loader. isType2Active in withFlags reads the same id.
        syncManager.finishType2ById(collectionId, true);
        syncManager.addType2Task(this, collectionId);
    }

    @Override
    public void onStopLoading() {
        super.onStopLoading();
        syncManager.unbindListener(this);
        syncManager.removeTask(this);
    }

    public final void loadCover(LoadResult data) {
        Context context = getContext();
        Uri uri = CollectionSortColumns.DRIVE_ITEMS.uri;
        // The cover is looked up only when the info id is nonzero. It is the first DRIVE_ITEMS row
        // whose ID equals the collection's media store id.
        if(data.info.getId() != 0L){
            SqlExpression query = MediaColumns.ID.eq(data.info.getMediaStoreId());
            Cursor cursor = new ContentQuery(context, uri)
                    .where(query)
                    .query(MediaItem5.DRIVE_ITEM_COLUMNS);
            try {
                if (cursor.moveToNext()) {
                    data.cover = MediaItem5.fromCursorAtPosition(cursor);
                }

            } finally {
                cursor.close();
            }
        }
    }

    public final void loadItems(LoadResult data) {
        Context context = getContext();
        Uri uri = CollectionSortColumns.DRIVE_ITEMS.uri;
        // Builds the filter step by step. For example, filterMode 1 with categoryId 7 gives
        // driveId = collectionId AND type = 1 AND parent = 7. A categoryId of -1 skips the parent
        // condition, and any filterMode other than 1 skips the type condition.
        SqlExpression query = DriveItemsTable.driveIdColumn.eq(this.collectionId);

        if (filterMode == 1) {
            query = query.and(DriveItemsTable.typeColumn.eq(1L));
        }
        if (this.categoryId != -1) {
            query = query.and(MediaColumns.PARENT_ID.eq(this.categoryId));
        }

        // Rows are sorted by page, then position, then column, all ascending. The index passed to
        // fromCursorFull therefore follows that layout order.
        OrderByClause pageClause = new OrderByClause(DriveItemsTable.pageIdColumn).asc();
        OrderByClause posClause = new OrderByClause(DriveItemsTable.positionColumn).asc();
        OrderByClause colClause = new OrderByClause(DriveItemsTable.columnColumn).asc();
        Cursor cursor = new ContentQuery(context, uri)
                .where(query)
                .orderBy(pageClause, posClause, colClause)
                .query(MediaItem5.DRIVE_ITEM_COLUMNS);
        // Starts at -1 because it is incremented before use, so the first row gets index 0.
        int pos = -1;
        try {
            data.items = new IdIndexedList<>();
            while (cursor.moveToNext()) {
                pos++;
                MediaItem5 item = MediaItem5.fromCursorFull(cursor, pos);
                // Scale is width divided by height. For example, 1920x1080 gives about 1.78. If
                // either dimension is 0 or negative, the scale stays at 1.
                float scale = 1;
                int w = item.getWidth();
                int h = item.getHeight();
                if (w > 0 && h > 0)
                    scale = ((float) w / (float) h);

                item.setScale(scale);

                data.items.addWithKey(item.getId(), item);

            }
            data.itemCount = data.items.size();
        } finally {
            cursor.close();
        }
    }

    public final void loadInfo(LoadResult data) {
        Uri uri = CollectionSortColumns.DRIVES.uri;
        SqlExpression query = DriveQueries.idColumn.eq(this.collectionId);
        Cursor cursor = new ContentQuery(getContext(), uri)
                .where(query)
                .query(MediaContainer.PROJECTION);
        try {
            if (cursor.moveToNext()) {
                data.info = MediaContainer.fromCursor(cursor);
            }

        } finally {
            cursor.close();
        }

        // A second query over the same drive row reads its name, count and cover position, and
        // SessionResultMapper applies them to data. blockingSubscribe runs the stream on the
        // loader thread, so loadInfo returns only after the stream ends.
        new ContentQuery(getContext(), uri)
                .where(query)
                .observeList(new DriveRow(new Column[] { DriveQueries.nameColumn, DriveQueries.countColumn, DriveQueries.coverPositionColumn }))
                .map(new SessionResultMapper(data))
                .blockingSubscribe();
    }


    /**
     * Marks the result as not ready and copies the row's name and size into it. thumbnailBounds is
     * set only when the thumbnail bytes decode to a quad. The record is returned unchanged so this
     * can serve as a mapping step.
     */
    public static DriveRow fillItemInfo(LoadResult data, DriveRow record) throws Exception {

        data.ready = false;
        data.title = record.getName();
        data.size = record.getSize();
        IntQuad quad = IntQuad.fromBytes(record.getThumbnail());
        if (quad != null) {
            data.thumbnailBounds = new Rect(quad.x, quad.y, quad.width, quad.height);
        }

        return record;
    }

    @Override
    public void onUriChanged(Uri uri) {
        if (CollectionSortColumns.MEDIA_ITEMS.matches(uri)) {
            reload(4);
        } else if (CollectionSortColumns.DRIVE_ITEMS.matches(uri)) {
            reload(16);
        }else if (CollectionSortColumns.DRIVES.matches(uri)) {
            reload(32);
        } else {
            super.onUriChanged(uri);
        }
    }

    @Override
    public void onContentChanged() {
        reload(2);
    }

    @Override
    public LoadResult withFlags(LoadResult data) {
        // Refreshes the active flag from the scheduler each time; the loaded data is not changed.
        data.active = syncManager.isType2Active(this.collectionId);
        return data;
    }

}
