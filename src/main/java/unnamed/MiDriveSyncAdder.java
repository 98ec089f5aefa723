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
        Column2 existsOnLocalExpr = MediaColumns.localState.isOneOf((int) 1, (int) 2);
        // Matches drive-item rows that have no remote id yet, are flagged addPending, and whose
        // media has one of the listed local states.
        Column2 whereGroup = DriveItemsTable.remoteId.isNull()
            .and(DriveItemsTable.addPending.eq(1L))
            .and(existsOnLocalExpr);

        // First picks one auto-add drive that has a matching row. Then it loads up to 100 of that
        // drive's matching rows into itemIds, keyed by media id with the drive-item row id as the
        // value.
        Maybe<SyncGroup> scopedGroups =
            DriveItemsTable.create(context.getDatabase())
                .join(DriveItemsTable.joinDriveQueries(), DriveItemsTable.joinMedia())
                .where(whereGroup
                    .and(DriveQueries.autoAdd.eq(1L))
                )
                .limit(1)
                .read(new CursorReader<>(DriveQueries.idColumn, DriveQueries.cloudIdColumn))
                .map(SyncGroup::new)
                .lazy()
                .then(syncGroup ->
                    DriveItemsTable.create(context.getDatabase())
                        .join(DriveItemsTable.joinMedia())
                        .where(DriveItemsTable.driveId.eq(syncGroup.midriveId).and(whereGroup))
                        .limit(100)
                        .read(new CursorReader<>(
                            DriveItemsTable.id,
                            MediaColumns.ID)
                        )
                        .fold(syncGroup, (scopedGroup, reader) -> {
                            long midriveLocalId = reader.getLong(DriveItemsTable.id);
                            long fileLocalId = reader.getLong(MediaColumns.ID);
                            scopedGroup.itemIds.put(fileLocalId, midriveLocalId);
                        })
                );
        // Emits one group per pull until no group is left
        return Observable.create(emitter -> {
            // Handled rows get a remote id or are deleted, so they stop matching whereGroup and
            // the next pull reaches other rows.
            SyncGroup syncGroup = scopedGroups.blockingGet();
            if (syncGroup != null) {
                emitter.onNext(syncGroup);
            } else {
                emitter.onComplete();
            }
        });
    }

    public final Completable addToMiDrive(SyncContext context, SyncGroup group) {
        AppLog.info("SyncAddToMiDrive", "adding to midriveId=%s cloudId=%s count=%s",
            group.midriveId, group.cloudId, group.itemIds.size());
        // The server receives media ids, which are the itemIds keys.
        return midriveApi.bulkUpdateItems(group.cloudId, group.itemIds.keySet())
            .doOnSuccess(addedItemIds -> {
                processGroup(context, group, addedItemIds);
            })
            .ignoreElement()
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
                            .where(DriveItemsTable.id.inValues(group.itemIds.values()))
                            .execute();
                        changeHandler.notifyChange(CollectionSortColumns.DRIVE_ITEMS.uri);
                    });
                    return true;
                }
            })
            .i(context.transformer())
            .i(LockTransformers.withLock(lockForDrive(context, group.midriveId)));
    }

    public final Lock lockForDrive(SyncContext context, long midriveId) {
        return context
            .getLocks(ObserverRegistry2.class)
            .forKey(midriveId)
            .lock();
    }

    private void processGroup(SyncContext context, SyncGroup group, Map<Long, MiDriveItemInfo> existingItems) throws Exception {
        context.runInTransaction((sepo, changeHandler) ->
            writeLinks(group, existingItems, sepo, changeHandler));
    }

    private void writeLinks(SyncGroup group, Map<Long, MiDriveItemInfo> existingItems, SQLiteDatabase sepo, SyncCallback changeHandler) {
        writeSyncRecords(sepo, changeHandler, group.midriveId, group.itemIds, existingItems);
    }

    /**
     * localToServer maps media id to drive-item row id; serverToLocal is the server reply, keyed
     * by media id. A row with no reply entry, or with an empty remote id, is deleted. Every other
     * row is linked, confirmed and stamped with the server fields.
     */
    public final void writeSyncRecords(SQLiteDatabase sepo, SyncCallback changeHandler,
                                       long midriveId, Map<Long, Long> localToServer,
                                       Map<Long, MiDriveItemInfo> serverToLocal) {
        Map<String, Long> existingIds = loadExistingIds(sepo, midriveId, serverToLocal.values());
        Set<Long> syncUpdates = new HashSet<>();
        Set<Long> syncRemoves = new HashSet<>();
        // Compiled once and rebound for each row. Slot 0 is the row id in the WHERE clause, and
        // slots 1 to 5 are the values written.
        SqlDatabaseQuery statement =
            DriveItemsTable.getTable()
                .update(sepo)
                .where(DriveItemsTable.id.eqParam(JsonValue.ofSmallInt((int) 0)))
                .set(
                    new RowBuilder()
                        .putLong(DriveItemsTable.linked, (long) 1)
                        .putExpr(DriveItemsTable.remoteId, JsonValue.ofSmallInt((int) 1))
                        .putExpr(DriveItemsTable.createdTime, JsonValue.ofSmallInt((int) 2))
                        .putExpr(DriveItemsTable.pageId, JsonValue.ofSmallInt((int) 3))
                        .putExpr(DriveItemsTable.modifiedTime, JsonValue.ofSmallInt((int) 4))
                        .putExpr(DriveItemsTable.version, JsonValue.ofSmallInt((int) 5))
                        .putLong(DriveItemsTable.confirmed, (long) 1)
                ).compile();
        for (Map.Entry<Long, Long> idEntry : localToServer.entrySet()) {
            MiDriveItemInfo serverItem = serverToLocal.get(idEntry.getKey());
            if (serverItem == null || StringUtils2.isEmpty(serverItem.getRemoteId())) {
                syncRemoves.add(idEntry.getValue());
                continue;
            }
            // Unboxing needs a page row for this name. loadExistingIds creates one for every
            // non-empty page name in the reply.
            long midriveItemId = existingIds.get(serverItem.getPageName());
            // Despite its name, this holds the drive-item row id that the WHERE clause binds.
            long fileId = idEntry.getValue();
            statement.bindLong(0, fileId);
            statement.bindString(1, serverItem.getRemoteId());
            statement.bindLong(2, serverItem.getCreatedTime());
            statement.bindLong(3, midriveItemId);
            statement.bindLong(4, serverItem.getModifiedTime());
            statement.bindLong(5, serverItem.getVersion());
            statement.execute();
            changeHandler.notifyChange(CollectionSortColumns.DRIVE_ITEMS.uri);
            syncUpdates.add(midriveItemId);
        }
        if (syncUpdates.size() != 0) {
            SqlDatabaseQuery resetStatement =
                MiDrivePageColumns.getTable()
                    .update(sepo)
                    .where(MiDrivePageColumns.id.eqParam(JsonValue.ofSmallInt((int) 0)))
                    .set(new RowBuilder().putExpr(MiDrivePageColumns.revision, MiDrivePageColumns.revision.plus(1L)))
                    .compile();
            // A set holds the pages, so each page's revision goes up by exactly one, however many
            // items landed on it.
            for (long id : syncUpdates) {
                resetStatement.bindLong(0, id);
                resetStatement.execute();
            }
        }
        if (syncRemoves.size() != 0) {
            DriveItemsTable.getTable()
                .delete(sepo)
                .where(DriveItemsTable.id.inValues(syncRemoves))
                .execute();
            // Posted to run on the main thread, after the deletes in this transaction.
            MainThreadScheduler.getInstance().post(() ->
                TaskScheduler.getInstance().finishType2ById(midriveId, false));
        }
        changeHandler.notifyChange(CollectionSortColumns.DRIVE_ITEMS.uri);
        changeHandler.notifyChange(CollectionSortColumns.DRIVE_PAGES.uri);
    }

    /**
     * Returns page name to page row id for the drive. Missing non-empty names are inserted with
     * needsSync 1 and sortOrder 100000. When several existing rows share a name, the last one read
     * wins.
     */
    public final Map<String, Long> loadExistingIds(SQLiteDatabase sepo, long midriveId, Collection<MiDriveItemInfo> items) {
        Map<String, Long> existingItems = (HashMap<String, Long>) MiDrivePageColumns.createTable(sepo)
            .where(MiDrivePageColumns.driveId.eq(midriveId))
            .read(new CursorReader<>(MiDrivePageColumns.id, MiDrivePageColumns.name))
            .fold(new HashMap<>(), (map, cursor) -> {
                long id = cursor.getLong(MiDrivePageColumns.id);
                map.put(cursor.getString(MiDrivePageColumns.name), id);
            }).get();
        for (MiDriveItemInfo item : items) {
            if (StringUtils2.isEmpty(item.getPageName()) || existingItems.containsKey(item.getPageName())) {
                continue;
            }
            RowBuilder rowBuilder = new RowBuilder()
                .putString(MiDrivePageColumns.name, item.getPageName())
                .putLong(MiDrivePageColumns.needsSync, (long) 1)
                .putLong(MiDrivePageColumns.driveId, midriveId)
                .putLong(MiDrivePageColumns.sortOrder, (long) 100000);
            long id = MiDrivePageColumns.getTable().insert(sepo)
                .setValues(rowBuilder)
                .executeInsert();
            // Recorded right away, so items that repeat a page name share one new row.
            existingItems.put(item.getPageName(), id);
        }
        return existingItems;
    }

    public static class SyncGroup {
        public final long midriveId;
        public final long cloudId;
        /**
         * Keys are media ids; values are drive-item row ids.
         */
        public final Map<Long, Long> itemIds = new HashMap<>();

        public SyncGroup(CursorReader reader) {
            midriveId = reader.getLong(DriveQueries.idColumn);
            cloudId = reader.getLong(DriveQueries.cloudIdColumn);
        }
    }
}
