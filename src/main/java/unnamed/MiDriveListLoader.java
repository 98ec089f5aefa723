/*
 * Builds an ItemCache of drives with their covers, items, members and the current suggestion, and
 * rebuilds it when watched content URIs change. Each URI change maps to a bit in a change set;
 * loadInBackground reloads everything when there is no earlier cache or bit 2, 4, 8 or 32 is set,
 * and otherwise copies the earlier cache's lists. While started it registers with the shared
 * TaskScheduler and requests a suggestions refresh; withFlags reports whether refresh tasks are
 * still active. loadMidrives runs first because the other loads read the items and itemsById it
 * fills.
 */
package unnamed;

import android.util.TimingLogger;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public final class MiDriveListLoader extends AsyncLoader<ItemCache> implements CollectionChangeListener {

    public final TaskScheduler eventHub = TaskScheduler.getInstance();

    /**
     * When false, drives with an invite key are left out and type-4 tasks are not used.
     */
    public final boolean invitesEnabled;

    public MiDriveListLoader(Context context, boolean invitesEnabled) {
        super(context);
        this.invitesEnabled = invitesEnabled;
        observeUri(CollectionSortColumns.DRIVES.uri);
        observeUri(CollectionSortColumns.DRIVE_MEMBERS.uri);
        observeUri(CollectionSortColumns.MEDIA_ITEMS.uri);
        observeUri(SuggestionsQuery.getUri());
    }

    /**
     * Attaches a media item built from coverInfo to the drive with the same id, with bounds from
     * the drive's stored bytes when they parse; unknown ids are skipped. The input row is returned
     * unchanged.
     */
    public static MediaFileInfo applyCoverRect(ItemCache items, MediaFileInfo coverInfo) throws Exception {
        MediaItem5 cover = new MediaItem5(coverInfo);
        MediaContainer target = items.itemsById.get(coverInfo.getLong(DriveQueries.idColumn));
        if (target != null) {
            IntQuad coverRect = IntQuad.fromBytes(target.getBoundsBytes());
            if (coverRect != null) {
                cover.setBounds(new Rect(coverRect.x, coverRect.y, coverRect.width, coverRect.height));
            }
            target.setMediaItem(cover);
        }
        return coverInfo;
    }

    @Override
    public void onContentChanged() {
        // Bit 16 is not one loadInBackground checks, so this reload reuses the earlier lists.
        reload(16);
    }

    @Override
    public void onUriChanged(Uri uri) {
        // Drives map to bit 2, members to 4, media to 8 and suggestions to 32; other URIs go to
        // the superclass.
        if (CollectionSortColumns.DRIVES.matches(uri)) {
            reload(2);
        } else if (CollectionSortColumns.DRIVE_MEMBERS.matches(uri)) {
            reload(4);
        } else if (CollectionSortColumns.MEDIA_ITEMS.matches(uri)) {
            reload(8);
        } else if (SuggestionsQuery.matchesUri(uri)) {
            reload(32);
        } else {
            super.onUriChanged(uri);
        }
    }

    @Override
    public void onStartLoading() {
        super.onStartLoading();
        eventHub.finishType1(false);
        eventHub.addType1Task(this);
        if (invitesEnabled) {
            eventHub.addType4Task(this);
            eventHub.finishType4(false);
        }
        eventHub.addListener(this);
        // Drives and invites refresh through the event hub above; the suggestion shown with them
        // refreshes through its own sync task.
        ServiceLocator.from(getContext()).getSyncManager().submitTask(ItemTypeRegistry.REFRESH_MIDRIVE_SUGGESTIONS);
    }

    @Override
    public void onStopLoading() {
        super.onStopLoading();
        // Undoes the task and listener registration made in onStartLoading.
        eventHub.removeTask(this);
        eventHub.unbindListener(this);
    }

    public final void loadItems(ItemCache into) {
        // The collected list is not kept; any effect comes from CoverMapper, which receives the
        // cache.
        DriveQueries.getTable().select(ServiceLocator.from(getContext()).getSyncManager().getActiveDatabase()).join(DriveQueries.itemsClause()).observeList(new MediaFileInfo(ArrayUtils.prepend(DriveQueries.idColumn, MediaItem5.PROJECTION_COLUMNS_ARRAY))).map(new CoverMapper(into)).toList().blockingGet();
    }

    @Override
    public ItemCache loadInBackground(ItemCache old, int changeSet) {
        ItemCache newCache = new ItemCache();
        // Reuse the previous result unless one of the watched sources changed.
        if (old == null || (changeSet & 2) != 0 || (changeSet & 4) != 0 || (changeSet & 8) != 0 || (changeSet & 32) != 0) {
            TimingLogger timer = new TimingLogger("MiDriveListLoader", "load");
            loadMidrives(newCache);
            timer.addSplit("midrives");
            loadCovers(newCache);
            timer.addSplit("covers");
            loadItems(newCache);
            timer.addSplit("items");
            loadMembers(newCache);
            timer.addSplit("members");
            loadSuggestions(newCache);
            timer.addSplit("suggestions");
            timer.dumpToLog();
        } else {
            // The new cache shares the old lists and map instead of copying their contents.
            newCache.items = old.items;
            newCache.itemsById = old.itemsById;
            newCache.current = old.current;
            newCache.loaded = old.loaded;
        }
        return newCache;
    }

    public final void loadCovers(ItemCache into) {
        Uri uri = CollectionSortColumns.DRIVE_ITEMS.uri;
        for (MediaContainer item : into.items) {
            List<MediaItem5> covers = item.getItems();
            // One query per drive: up to 10 rows that have a media item, ordered by page, position
            // and column, appended to the drive's items.
            Cursor cursor = new ContentQuery(getContext(), uri)
                    .where(DriveItemsTable.driveIdColumn.eq(item.getId())
                            .and(DriveItemsTable.mediaItemIdColumn.isNotNull()))
                    .orderBy(new OrderByClause(DriveItemsTable.pageIdColumn).asc(),
                            new OrderByClause(DriveItemsTable.positionColumn).asc(),
                            new OrderByClause(DriveItemsTable.columnColumn).asc())
                    .limit(10)
                    .query(MediaItem5.MEDIA_ITEM_COLUMNS);
            try {
                while (cursor.moveToNext()) {
                    covers.add(MediaItem5.fromCursorWithExtra(cursor, -1));
                }
            } finally {
                cursor.close();
            }
        }
    }

    public final void loadMembers(final ItemCache into) {
        // With no drives there is nothing to attach members to, and the IN clause would get an
        // empty set.
        if (into.itemsById.size() == 0)
            return;
        Uri uri = CollectionSortColumns.DRIVE_MEMBERS.uri;

        new ContentQuery(getContext(), uri)
                .where(DriveMemberTable.driveIdColumn.in(into.itemsById.keySet()))
                .orderBy(new OrderByClause(DriveMemberTable.roleColumn).asc(),
                        new OrderByClause(DriveMemberTable.displayNameColumn).desc())
                .observeList(new FileRecord(AlbumEntry.PROJECTION))
                .forEach(record -> {
                    // The record's getCreatedTime value is used as the drive id key; records with
                    // no matching drive are dropped.
                    MediaContainer item = into.itemsById.get(record.getCreatedTime());
                    if (item != null) {
                        item.getMembers().add(new AlbumEntry(record));
                    }
                });
    }

    public final void loadMidrives(ItemCache into) {
        QueryBuilder where = new QueryBuilder()
                .setUri(CollectionSortColumns.DRIVES.uri);
        if (!invitesEnabled)
            where.whereIsNull("mi_drive_invite_key");
        // The invite key tells the drives the user was invited to from the joined ones.
        String[] projection = Arrays.copyOf(MediaContainer.PROJECTION, MediaContainer.PROJECTION.length + 1);
        projection[projection.length - 1] = "mi_drive_invite_key";
        // Rows with an invite key give 0 for IS NULL and so sort before joined drives, then by
        // localized name.
        Cursor cursor = where.orderBy("mi_drive_invite_key IS NULL ASC, mi_drive_name COLLATE LOCALIZED ASC")
                .queryDefaultUri(getContext().getContentResolver(), projection);
        try {
            into.items = new ArrayList<>(cursor.getCount());
            into.itemsById = new HashMap<>(cursor.getCount());
            while (cursor.moveToNext()) {
                MediaContainer newItem = MediaContainer.fromCursor(cursor);
                into.items.add(newItem);
                // Becomes true at the first drive with a cloud id and stays true.
                if (!into.loaded) {
                    into.loaded = newItem.getCloudId() != null;
                }
                // A repeated id overwrites the map entry, but both drives remain in the list.
                into.itemsById.put(newItem.getId(), newItem);
            }
        } finally {
            cursor.close();
        }
    }

    @Override
    public ItemCache withFlags(ItemCache cache) {
        // Active type-1 tasks, or active type-4 tasks when invites are enabled, mark the cache as
        // still refreshing; && binds before ||.
        cache.hasMore = eventHub.isType1Active() || invitesEnabled && eventHub.isType4Active();
        return cache;
    }

    public final void loadSuggestions(final ItemCache into) {
        Context context = getContext();
        // Over quota, the cache shows no suggestion.
        if (new QuotaChecker(context).isQuotaExceeded()) {
            into.current = null;
            return;
        }

        // Only the first suggestion in state 4 is used, filled with its media whose cloud copy
        // stands (state bits 1 and 2).
        into.current = (MediaContainer) new ContentQuery(context, SuggestionsQuery.getUri())
                .where(DriveSuggestionsTable.stateColumn.eq(4))
                .limit(1)
                .observeList(new DriveSuggestionRow(DriveSuggestionsTable.getTable().getColumns()))
                .map(suggestion -> {
                    long[] mediaIds = suggestion.getTagIds();
                    List list = (List) new ContentQuery(context, CollectionSortColumns.MEDIA_ITEMS.uri)
                            .where(MediaColumns.ID.in(mediaIds)
                                    .and(MediaColumns.FLAGS.hasFlags(3, 0)))
                            .observeList(new MediaFileInfo(MediaColumns.getTable().getColumns()))
                            .map(MediaItem5::new)
                            .toList()
                            .blockingGet();
                    // The drive comes from the suggestion row and receives the filtered media
                    // items.
                    MediaContainer drive = MediaContainer.fromSuggestion(suggestion);
                    drive.getItems().addAll(list);
                    return drive;
                })
                .firstElement()
                .blockingGet();
    }
}
