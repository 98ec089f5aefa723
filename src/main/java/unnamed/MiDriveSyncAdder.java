package unnamed;

import android.database.sqlite.SQLiteDatabase;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;

/**
 * Pushes pending local additions to drives up to the server. It handles one drive at a time, with
 * at most 100 items per group.
 */
public class MiDriveSyncAdder implements PaintFactory {
    public final FamilyDriveApi midriveApi;

    public MiDriveSyncAdder() {
        midriveApi = ApiProvider.getUserService().getFamilyDriveApi();
    }

    @Override
    public SyncResult createPaint(SyncContext syncContext) {
        // The flag latches. Once the context stops running, every later check is false and the
        // result becomes Retry rather than Ok.
        AtomicBoolean performRetry = new AtomicBoolean();
        return loadGroups(syncContext)
            .takeWhile(t -> {
                if (!syncContext.isRunning()) {
                    performRetry.set(true);
                }
                return !performRetry.get();
            })
            .flatMapCompletable(t -> syncGroup(syncContext, t))
            .toSingle(() -> performRetry.get() ? SyncResult.Retry : SyncResult.Ok)
            .onErrorReturn(throwable -> {
                // Auth failures map to ServerError and IO failures to NetworkError. Anything else
                // is logged and reported as Ok.
                if (throwable instanceof AuthException) {
                    return SyncResult.ServerError;
                } else if (throwable instanceof IOException) {
                    return SyncResult.NetworkError;
                }
                AppLog.error("SyncAddToMiDrive", "unexpected error", throwable);
                return SyncResult.Ok;
            })
            .blockingGet();
    }

    private CompletableSource syncGroup(SyncContext syncContext, SyncGroup group) throws Exception {
        return addToMiDrive(syncContext, group);
    }

    public final Observable<SyncGroup> loadGroups(SyncContext context) {
        // The server adds files it holds, so the media must have its cloud id.
        SqlExpression existsOnLocalExpr = MediaColumns.CLOUD_ID.isNotNull();
        // Matches drive-item rows that have no remote id yet, are to be in the drive (desired
        // state 1), and whose media the cloud has.
        SqlExpression whereGroup = DriveItemsTable.cloudIdColumn.isNull()
            .and(DriveItemsTable.desiredStateColumn.eq(1L))
            .and(existsOnLocalExpr);

        // First picks one active drive that has a matching row. Then it loads up to 100 of that
        // drive's matching rows into itemIds, keyed by the media's cloud id with the drive-item
        // row id as the value.
        SelectQuery scopedGroups =
            DriveItemsTable.create(context.getDatabase())
                .join(DriveItemsTable.driveItemJoin(), DriveItemsTable.mediaItemJoin())
                .where(whereGroup
                    .and(DriveQueries.desiredStateColumn.eq(1L))
                )
                .limit(1);
        // Emits one group per pull until no group is left
        return EventStream.create((StreamEmitter<SyncGroup> emitter) -> {
            // Handled rows get a remote id or are deleted, so they stop matching whereGroup and
            // the next pull reaches other rows.
            SyncGroup syncGroup = scopedGroups
                .observeList(new CursorReader<>(DriveQueries.idColumn, DriveQueries.cloudIdColumn))
                .map(SyncGroup::new)
                .blockingFirst(null);
            if (syncGroup != null) {
                DriveItemsTable.create(context.getDatabase())
                    .join(DriveItemsTable.mediaItemJoin())
                    .where(DriveItemsTable.driveIdColumn.eq(syncGroup.midriveId).and(whereGroup))
                    .limit(100)
                    .observeList(new CursorReader<>(
                        DriveItemsTable.driveItemIdColumn,
                        MediaColumns.CLOUD_ID)
                    )
                    .forEach(reader -> {
                        long midriveLocalId = reader.getLong(DriveItemsTable.driveItemIdColumn);
                        long fileCloudId = reader.getLong(MediaColumns.CLOUD_ID);
                        syncGroup.itemIds.put(fileCloudId, midriveLocalId);
                    });
                emitter.emit(syncGroup);
            } else {
                emitter.onComplete();
            }
        });
    }

    public final Completable addToMiDrive(SyncContext context, SyncGroup group) {
        AppLog.info("SyncAddToMiDrive", "adding to midriveId=%s cloudId=%s count=%s",
            group.midriveId, group.cloudId, group.itemIds.size());
        // The drive's lock is held from the request until the links are written; the request
        // runs on the calling thread, so the same thread releases it.
        Lock lock = lockForDrive(context, group.midriveId);
        lock.lock();
        // The server receives the media's cloud ids, which are the itemIds keys.
        return midriveApi.addItems(group.cloudId, group.itemIds.keySet())
            .doOnSuccess(addedItemIds -> {
                processGroup(context, group, addedItemIds);
            })
            .toMaybe()
            .onErrorComplete(throwable -> {
                // IO and auth errors leave the rows as they are. Any other error deletes this
                // group's drive-item rows, so the pending query no longer picks them up.
                if (throwable instanceof IOException) {
                    AppLog.warn("SyncAddToMiDrive", "network error", throwable);
                    return false;
                } else if (throwable instanceof AuthException) {
                    AppLog.warn("SyncAddToMiDrive", "server error", throwable);
                    return false;
                } else {
                    AppLog.warn("SyncAddToMiDrive", "unexpected error", throwable);
                    context.runInTransaction((sepo, changeHandler) -> {
                        DriveItemsTable.getTable()
                            .delete(sepo)
                            .where(DriveItemsTable.driveItemIdColumn.in(group.itemIds.values()))
                            .execute();
                        changeHandler.notifyChange(CollectionSortColumns.DRIVE_ITEMS.uri);
                    });
                    return true;
                }
            })
            .doFinally(lock::unlock)
            .ignoreElement();
    }

    /**
     * The lock of the drive's layout queue, which the drive's layout changes hold too.
     */
    public final Lock lockForDrive(SyncContext context, long midriveId) {
        return context
            .getService(MiDriveLayoutQueues.class)
            .getOrCreate(midriveId)
            .getLock();
    }

    private void processGroup(SyncContext context, SyncGroup group, Map<Long, FamilyDriveItem> existingItems) throws Exception {
        context.runInTransaction((sepo, changeHandler) ->
            writeLinks(group, existingItems, sepo, changeHandler));
    }

    private void writeLinks(SyncGroup group, Map<Long, FamilyDriveItem> existingItems, SQLiteDatabase sepo, SyncCallback changeHandler) {
        writeSyncRecords(sepo, changeHandler, group.midriveId, group.itemIds, existingItems);
    }

    /**
     * localToServer maps the media's cloud id to drive-item row id; serverToLocal is the server
     * reply, keyed by the same file id. A row with no reply entry, an empty remote id or no page
     * row is deleted. Every other row is stamped with the server's item id, its page and position.
     */
    public final void writeSyncRecords(SQLiteDatabase sepo, SyncCallback changeHandler,
                                       long midriveId, Map<Long, Long> localToServer,
                                       Map<Long, FamilyDriveItem> serverToLocal) {
        Map<String, Long> existingIds = loadExistingIds(sepo, midriveId, serverToLocal.values());
        Set<Long> syncUpdates = new HashSet<>();
        Set<Long> syncRemoves = new HashSet<>();
        // Compiled once and rebound for each row. Slot 0 is the row id in the WHERE clause, and
        // slots 1 to 4 are the values written.
        SqlDatabaseQuery statement =
            DriveItemsTable.getTable()
                .update(sepo)
                .setWhere(DriveItemsTable.driveItemIdColumn.eq(JsonValue.ofSmallInt((int) 0)))
                .setValues(
                    new RowBuilder()
                        .addEntry(DriveItemsTable.cloudIdColumn, JsonValue.ofSmallInt((int) 1))
                        .addEntry(DriveItemsTable.collectionItemIdColumn, JsonValue.ofSmallInt((int) 2))
                        .addEntry(DriveItemsTable.pageIdColumn, JsonValue.ofSmallInt((int) 3))
                        .addEntry(DriveItemsTable.positionColumn, JsonValue.ofSmallInt((int) 4))
                ).createHelper();
        for (Map.Entry<Long, Long> idEntry : localToServer.entrySet()) {
            FamilyDriveItem serverItem = serverToLocal.get(idEntry.getKey());
            if (serverItem == null || NullSafeStrings.isEmpty(serverItem.getRemoteId())) {
                syncRemoves.add(idEntry.getValue());
                continue;
            }
            // loadExistingIds creates a page row for every non-empty page id in the reply. A
            // reply item without a page row cannot be placed, so its row is deleted.
            Long pageRowId = existingIds.get(serverItem.getPageName());
            if (pageRowId == null) {
                syncRemoves.add(idEntry.getValue());
                continue;
            }
            long midriveItemId = pageRowId;
            // Despite its name, this holds the drive-item row id that the WHERE clause binds.
            long fileId = idEntry.getValue();
            statement.bindLong(0, fileId);
            statement.bindString(1, serverItem.getRemoteId());
            statement.bindLong(2, serverItem.id);
            statement.bindLong(3, midriveItemId);
            statement.bindLong(4, serverItem.position);
            statement.execute();
            changeHandler.notifyChange(CollectionSortColumns.DRIVE_ITEMS.uri);
            syncUpdates.add(midriveItemId);
        }
        if (syncUpdates.size() != 0) {
            SqlDatabaseQuery resetStatement =
                MiDrivePageColumns.getTable()
                    .update(sepo)
                    .setWhere(MiDrivePageColumns.idColumn.eq(JsonValue.ofSmallInt((int) 0)))
                    .setValues(new RowBuilder().addEntry(MiDrivePageColumns.versionColumn, MiDrivePageColumns.versionColumn.plus(1L)))
                    .createHelper();
            // A set holds the pages, so each page's version goes up by exactly one, however many
            // items landed on it, as the server counts one change of the page per request.
            for (long id : syncUpdates) {
                resetStatement.bindLong(0, id);
                resetStatement.execute();
            }
        }
        if (syncRemoves.size() != 0) {
            DriveItemsTable.getTable()
                .delete(sepo)
                .where(DriveItemsTable.driveItemIdColumn.in(syncRemoves))
                .execute();
            // Posted to run on the main thread, after the deletes in this transaction.
            MainThreadScheduler.getInstance().post(() ->
                TaskScheduler.getInstance().finishType2ById(midriveId, false));
        }
        changeHandler.notifyChange(CollectionSortColumns.DRIVE_ITEMS.uri);
        changeHandler.notifyChange(CollectionSortColumns.DRIVE_PAGES.uri);
    }

    /**
     * Returns the page's cloud id to page row id for the drive. Missing non-empty ids are inserted
     * with sync info 1 and position 100000. When several existing rows share an id, the last one
     * read wins.
     */
    public final Map<String, Long> loadExistingIds(SQLiteDatabase sepo, long midriveId, Collection<FamilyDriveItem> items) {
        Map<String, Long> existingItems = new HashMap<>();
        MiDrivePageColumns.createTable(sepo)
            .where(MiDrivePageColumns.driveIdColumn.eq(midriveId))
            .observeList(new CursorReader<>(MiDrivePageColumns.idColumn, MiDrivePageColumns.cloudIdColumn))
            .forEach(cursor -> {
                long id = cursor.getLong(MiDrivePageColumns.idColumn);
                existingItems.put(cursor.getString(MiDrivePageColumns.cloudIdColumn), id);
            });
        for (FamilyDriveItem item : items) {
            if (NullSafeStrings.isEmpty(item.getPageName()) || existingItems.containsKey(item.getPageName())) {
                continue;
            }
            RowBuilder rowBuilder = new RowBuilder()
                .addString(MiDrivePageColumns.cloudIdColumn, item.getPageName())
                .addLong(MiDrivePageColumns.syncInfoColumn, (long) 1)
                .addLong(MiDrivePageColumns.driveIdColumn, midriveId)
                .addLong(MiDrivePageColumns.positionColumn, (long) 100000);
            long id = MiDrivePageColumns.getTable().insert(sepo)
                .setValues(rowBuilder)
                .executeInsert();
            // Recorded right away, so items that repeat a page share one new row.
            existingItems.put(item.getPageName(), id);
        }
        return existingItems;
    }

    public static class SyncGroup {
        public final long midriveId;
        public final long cloudId;
        /**
         * Keys are the media's cloud ids; values are drive-item row ids.
         */
        public final Map<Long, Long> itemIds = new HashMap<>();

        public SyncGroup(CursorReader reader) {
            midriveId = reader.getLong(DriveQueries.idColumn);
            cloudId = reader.getLong(DriveQueries.cloudIdColumn);
        }
    }
}
