/*
 * Runs as a sync step that, inside one database transaction, marks or unmarks sources of one type
 * by setting or clearing a per-type bit in that table's state column. The source type, ids and
 * operation (0 means add) come from settings. createSourceConfig picks the table, columns, bit,
 * item loader and after-update action, and the loader turns the ids into MediaItem5 lists.
 * applyUpdate runs the SQL update, and updateSourceItems optionally pushes the items to
 * WallpaperService and posts an UpdateInfo on the default EventBus.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.brirotix.app.App;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public final class WallpaperSourcesUpdater
        implements PaintFactory {

    /**
     * Supplies each run's inputs: the source type, the ids, the operation (0 means add) and
     * whether to push the items on.
     */
    public final DialogBuilder settings;

    public WallpaperSourcesUpdater(DialogBuilder settings) {
        this.settings = settings;
    }

    /**
     * Runs the whole update inside runInTransaction and returns SyncResult.Ok whenever no
     * exception escapes.
     */
    @Override
    public SyncResult createPaint(SyncContext ee) {
        ee.runInTransaction((db, callback) -> updateSources(ee, db, callback));
        return SyncResult.Ok;
    }

    /**
     * Items are loaded before the database update because applyUpdate can filter by them. The
     * media items URI is notified only after the update and any item push.
     */
    private void updateSources(
            SyncContext ee, SQLiteDatabase db, SyncCallback callback) {
        Context context = ee.getContext();
        SourceConfig config = createSourceConfig(settings.getSourceType());
        List<MediaItem5> items = config.idsLoader.load(
                context, settings.getIds());

        applyUpdate(items, db, context, config);

        if (settings.shouldUpdateItems()) {
            updateSourceItems(items);
        }

        callback.notifyChange(CollectionSortColumns.MEDIA_ITEMS.uri);
    }

    public final void applyUpdate(
            List<MediaItem5> items,
            SQLiteDatabase db,
            Context context,
            SourceConfig config) {
        // Skips all work only when adding a type that is not persistent (type 2) and no items were
        // loaded.
        boolean added = settings.getOperation() == 0;
        boolean autoLoadSource = isPersistentSource(settings.getSourceType());
        if (!added || !items.isEmpty() || autoLoadSource) {
            // Adding sets the type's bit in removeAction and removing clears it. For type 3 the
            // bit is 128, so a state of 1 becomes 129 on add and 129 becomes 1 on remove.
            SqlExpression removeSources =
                    (added) ? config.removeAction.bitOr(config.maxBatchSize)
                            : config.removeAction.bitAnd(~config.maxBatchSize);
            RowBuilder args = new RowBuilder();
            args.addEntry(config.removeAction, removeSources);
            // Adding type 2 targets only the rows whose ids were loaded; every other case targets
            // all ids from settings.
            SqlExpression addSources =
                    (added && !autoLoadSource) ? config.addAction.in(toIdList(items))
                            : config.addAction.in(settings.getIds());
            int itemsAdded = config.type.update(db).setValues(args).setWhere(addSources).execute();
            AppLog.info("UpdateWallpaperSources",
                    "%d sources %s, type: %s",
                    itemsAdded,
                    ((added) ? "added" : "removed"),
                    config.type.getName());

            // The after-update action runs only on add; type 2 has none.
            if (added) {
                config.runAfterUpdate(context);
            }
        }
    }

    /**
     * Types 3, 4 and 5 count as persistent, and only these are updated even when adding with no
     * loaded items.
     */
    public final boolean isPersistentSource(int type) {
        return type == 5 || type == 3 || type == 4;
    }

    /**
     * Collects the item ids in list order through a blocking Observable chain.
     */
    public final List<Long> toIdList(List<MediaItem5> items) {
        return Observable.fromIterable(items)
                .map(MediaItem5::getId)
                .toList()
                .blockingGet();
    }

    /**
     * Always pushes the items to WallpaperService, but posts an UpdateInfo only for types 2, 3 and
     * 4.
     */
    public final void updateSourceItems(List<MediaItem5> items) {
        WallpaperService.updateWallpapers(items, settings.getOperation() == 0);

        if (settings.getSourceType() == 2 ||
                settings.getSourceType() == 3 ||
                settings.getSourceType() == 4) {
            postUpdateEvent(items);
        }
    }

    /**
     * offset is how many more ids than items there were, floored at 0 and forced to 0 on wear
     * builds: 5 ids and 3 items give 2. Nothing is posted when count plus offset is 0.
     */
    public final void postUpdateEvent(List<MediaItem5> items) {
        int added = items.size();
        int offset = (!App.isWearBuild()) ?
                Math.max(0,
                        settings.getIds().length - items.size())
                : 0;
        UpdateInfo info = new UpdateInfo(
                settings.getOperation() == 0,
                added,
                offset);

        if (added + offset > 0) {
            EventBus.getDefault().post(info);
        }
    }

    /**
     * Maps a source type to its table, id column, state column, bit, loader and after-update
     * action. Any type other than 2 to 5 throws IllegalStateException inside the transaction,
     * before any update.
     */
    public final SourceConfig createSourceConfig(int type) {
        switch (type) {
            case 2:
                return new SourceConfig(
                        MediaColumns.getTable(),
                        MediaColumns.ID,
                        MediaColumns.STATE,
                        2048,
                        WallpaperService::loadItems,
                        null);
            case 3:
                return new SourceConfig(
                        CollectionsTable.getTable(),
                        CollectionsTable.idColumn,
                        CollectionsTable.stateColumn,
                        128,
                        this::queryMediaItems,
                        this::registerListener);
            case 4:
                return new SourceConfig(
                        DeviceFolderTable.getTable(),
                        DeviceFolderTable.ID,
                        DeviceFolderTable.STATE,
                        4096,
                        this::queryTextCards,
                        this::unregisterListener);
            case 5:
                return new SourceConfig(
                        DriveQueries.getTable(),
                        DriveQueries.idColumn,
                        DriveQueries.stateColumn,
                        8,
                        this::queryPlaylistItems,
                        this::registerSourceListener);
            default:
                throw new IllegalStateException("Source type not supported!");
        }
    }

    private List<MediaItem5> queryMediaItems(Context context, long[] ids) {
        return collectUris(context, ids,
                CollectionUriBuilder::buildUri);
    }

    private List<MediaItem5> queryPlaylistItems(Context context, long[] ids) {
        return collectUris(context, ids,
                id -> CollectionSortColumns.DRIVES.childUri(id, "items"));
    }

    private List<MediaItem5> queryTextCards(Context context, long[] ids) {
        return collectUris(context, ids,
                id -> CollectionSortColumns.DEVICE_FOLDERS.childUri(id, "items"));
    }

    /**
     * Queries each id's URI in turn and appends the results in id order; an empty ids array gives
     * an empty list.
     */
    public final List<MediaItem5> collectUris(
            Context context, long[] ids, UriResolver resolver) {
        List<MediaItem5> result = new ArrayList<>();
        for (long id : ids) {
            result.addAll(
                    WallpaperService.queryItems(
                            context, resolver.getUri(id)));
        }
        return result;
    }

    private void registerListener(Context context) {
        WallpaperService.registerListener(context, this);
    }

    private void unregisterListener(Context context) {
        WallpaperService.unregisterListener(context, this);
    }

    private void registerSourceListener(Context context) {
        WallpaperService.registerSourceListener(context, this);
    }

    /**
     * Event posted on the default EventBus: added is true for operation 0, count is the item
     * count, and offset is the surplus of ids over items.
     */
    public static class UpdateInfo {
        public final boolean added;
        public final int count;
        public final int offset;

        public UpdateInfo(boolean added, int count, int offset) {
            this.added = added;
            this.count = count;
            this.offset = offset;
        }
    }

    /**
     * Inner class; runAfterUpdate does nothing when afterUpdate is null.
     */
    public class SourceConfig {
        public final Column addAction;
        public final Column removeAction;
        public final AfterUpdateAction afterUpdate;
        public final int maxBatchSize;
        public final IdsLoader idsLoader;
        public final TableDef type;

        public SourceConfig(
                TableDef type,
                Column addAction, Column removeAction,
                int maxBatchSize, IdsLoader idsLoader, AfterUpdateAction afterUpdate) {
            this.type = type;
            this.addAction = addAction;
            this.removeAction = removeAction;
            this.maxBatchSize = maxBatchSize;
            this.idsLoader = idsLoader;
            this.afterUpdate = afterUpdate;
        }

        public final void runAfterUpdate(Context context) {
            if (afterUpdate != null) {
                afterUpdate.run(context);
            }
        }
    }

    public interface UriResolver {
        Uri getUri(long id);
    }

    public interface AfterUpdateAction {
        void run(Context context);
    }

    public interface IdsLoader {
        List<MediaItem5> load(Context context, long[] ids);
    }
}
