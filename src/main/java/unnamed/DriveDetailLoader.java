/*
 * Loads one drive in the background into one MediaItemResult: its detail row and style ids, its
 * members, its pages and items with text layouts, and per-item counts of new comments.
 * loadInBackground runs the steps in a fixed order because later steps read what earlier ones
 * wrote. The style id from loadMediaDetails and loadContributors picks the default layout in
 * fillItems, and the entriesByRemoteId map built in fillItems is what applyCommentCounts updates.
 * Between onStartLoading and onStopLoading the loader is registered with the shared TaskScheduler
 * as a type-2 task for the drive id.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public final class DriveDetailLoader extends AsyncLoader<MediaItemResult> {

    // Data
    public final TaskScheduler commentManager = TaskScheduler.getInstance();

    // State
    public final long mediaItemId;
    public final long ownerId;

    /**
     * itemId is the drive id used in every query. contentOwnerId is compared with each item's
     * media item id to choose initialItemId. The five drive URIs are registered through
     * observeUri.
     */
    public DriveDetailLoader(Context context, long itemId, long contentOwnerId) {
        super(context);

        this.mediaItemId = itemId;
        this.ownerId = contentOwnerId;
        observeUri(CollectionSortColumns.DRIVES.uri);
        observeUri(CollectionSortColumns.DRIVE_PAGES.uri);
        observeUri(CollectionSortColumns.DRIVE_ITEMS.uri);
        observeUri(CollectionSortColumns.DRIVE_STYLES.uri);
        observeUri(CollectionSortColumns.DRIVE_COMMENTS.uri);
    }

    @Override
    public void onStartLoading() {
        super.onStartLoading();
        // Added each time loading starts and removed in onStopLoading, so the pair must stay
        // balanced.
        commentManager.addType2Task(this, this.mediaItemId);
    }

    @Override
    public void onStopLoading() {
        super.onStopLoading();
        commentManager.removeTask(this);
    }

    @Override
    public MediaItemResult loadInBackground(MediaItemResult data, int startPosition) {
        MediaItemResult result = new MediaItemResult(5);

        // Step 1: Load drive details and style ids
        loadMediaDetails(result);

        // Step 2: Load members
        loadMediaItems(result);

        // loadMediaDetails adds the drive's group when its row is found. Without a group, steps 3
        // and 4 are skipped and the result holds only details and members.
        if (result.groups.size() != 0) {
            final MediaItemGroup media = result.groups.get(0);

            // Step 3: Load items
            fillItems(result, media);

            // Step 4: Load comment counts and update items
            applyCommentCounts(media);
        }
        return result;
    }

    public final void loadMediaDetails(MediaItemResult output) {
        Cursor cursor = new QueryBuilder()
                .setUri(CollectionSortColumns.DRIVES.itemUri(mediaItemId))
                .queryDefaultUri(getContext().getContentResolver(), MediaContainer.PROJECTION);

        try {
            // Only the first row is read. When the drive row is missing, no group is added and
            // hasDetail is not set.
            if (cursor.moveToNext()) {
                MediaContainer detail = MediaContainer.fromCursor(cursor);
                MediaItemGroup item = new MediaItemGroup(detail, null, true);
                item.itemCount = detail.getItemCount();
                output.groups.add(item);
                output.hasDetail = true;
            }
        } finally {
            cursor.close();
        }
        // A second query on the same drive URI reads the style ids. The style column wins and the
        // default style id is the fallback: style null and default 7 give styleId 7. If both are
        // null, loadContributors may still set one.
        new ContentQuery(getContext(), CollectionSortColumns.DRIVES.itemUri(mediaItemId))
                .observeList(new CursorReader<>(
                        DriveQueries.getTable(),
                        new Column[] {DriveQueries.defaultStyleIdColumn, DriveQueries.styleColumn}))
                .doOnNext(reader -> {
                    Long probableStyleId = reader.getNullableLong(DriveQueries.defaultStyleIdColumn);
                    output.styleId = reader.getNullableLong(DriveQueries.styleColumn);
                    if (output.styleId == null) {
                        output.styleId = probableStyleId;
                    }
                }).blockingSubscribe();
    }

    public final LinkedHashMap<Long, ArrayList<MediaItem5>> loadAlbumEntries() {
        // Maps each page id to an empty list, in ascending page position. The LinkedHashMap keeps
        // that order, which later decides the order of media.items.
        Single<LinkedHashMap<Long, ArrayList<MediaItem5>>> result = new ContentQuery(getContext(), CollectionSortColumns.DRIVE_PAGES.uri)
                .where(MiDrivePageColumns.driveIdColumn.eq(mediaItemId))
                .orderBy(new OrderByClause(MiDrivePageColumns.positionColumn).asc())
                .observeList(new MediaRow(MiDrivePageColumns.idColumn))
                .map(reader -> reader.getLong(MiDrivePageColumns.idColumn))
                .reduce(new LinkedHashMap<>(), DriveDetailLoader::putEmptyList);
        return result.blockingGet();
    }

    /**
     * Reduce step: the same map is mutated and passed on. A repeated page id gets a fresh empty
     * list but keeps its first insertion position.
     */
    public static LinkedHashMap putEmptyList(LinkedHashMap dictionary, Long key) throws Exception {
        dictionary.put(key, new ArrayList<MediaItem5>());
        return dictionary;
    }

    public final FontRepository loadContributors(MediaItemResult output) {
        // Registers every style row's TextStyle under its id. A row with the first flag set
        // supplies styleId only while none is set, so the detail row's choice wins. Among flagged
        // rows, the first in cursor order is used.
        Single<FontRepository> result = new ContentQuery(getContext(), MidriveStyles.getStylesUri())
                .observeList(new CursorReader<>(
                        DriveStyleSchema.getTable(),
                        new Column[] {
                                DriveStyleSchema.idColumn,
                                DriveStyleSchema.flagsColumn,

                                DriveStyleSchema.titleFontColumn,
                                DriveStyleSchema.titleColorColumn,
                                DriveStyleSchema.titleSizeColumn,
                                DriveStyleSchema.titleLineHeightColumn,

                                DriveStyleSchema.textFontColumn,
                                DriveStyleSchema.textColorColumn,
                                DriveStyleSchema.textSizeColumn,
                                DriveStyleSchema.textLineHeightColumn,

                                DriveStyleSchema.backgroundColumn,
                        }
                ))
                .reduce(new FontRepository(getContext(), IoScheduler.io()), (builder, reader) -> {
                    long fontId = reader.getLong(DriveStyleSchema.idColumn);
                    if (BitFlags.isFirstFlagSet(reader.getInt(DriveStyleSchema.flagsColumn))) {
                        if (output.styleId == null) {
                            output.styleId = fontId;
                        }
                    }
                    return builder.registerFont(fontId, new TextStyle(reader));
                });
        return result.blockingGet();
    }

    public final void fillItems(MediaItemResult output, final MediaItemGroup media) {
        FontRepository fonts = loadContributors(output);
        // Uses the font for output.styleId, or a new default CardLayoutConfig when there is no
        // style id or no font registered for it. It is also the fallback for each item's own
        // style.
        CardLayoutConfig parent = output.styleId != null ? fonts.getFont(output.styleId) : null;

        if (parent == null) {
            parent = new CardLayoutConfig(getContext(), false);
        }
        output.defaultLayout = parent;

        LinkedHashMap<Long, ArrayList<MediaItem5>> pages = loadAlbumEntries();
        // index counts the items placed into a page so far. Each item is built with that count,
        // and the final value sizes the collections below.
        int index = 0;

        Uri uri = CollectionSortColumns.DRIVE_ITEMS.uri;
        // Only this drive's items that reference a media item are read. Sorting by page, position
        // and column sets the order within each page's list.
        SqlExpression where = DriveItemsTable.driveIdColumn.eq(mediaItemId)
                .and(DriveItemsTable.mediaItemIdColumn.isNotNull());

        Cursor items = new ContentQuery(getContext(), uri).where(where)
                .orderBy(
                        new OrderByClause(DriveItemsTable.pageIdColumn).asc(),
                        new OrderByClause(DriveItemsTable.positionColumn).asc(),
                        new OrderByClause(DriveItemsTable.columnColumn).asc())
                .query(MediaItem5.DRIVE_ITEM_COLUMNS);

        try {
            while (items.moveToNext()) {
                MediaItem5 item = MediaItem5.fromCursorFull(items, index);

                // Items with no matching page are left out of the entries, but they can still set
                // selectedItemId.
                ArrayList<MediaItem5> pageEntries = pages.get(item.getDrivePageId());
                if (pageEntries != null) {
                    ++index;
                    pageEntries.add(item);
                }

                if (item.hasTitleOrText()) {
                    CardLayoutConfig customLayout = fonts.getFont(item.getStyleId());
                    if (customLayout == null) {
                        customLayout = parent;
                    }
                    item.setTextLayout(new TextLayoutBlock(customLayout, item.getTitle(), item.getText(), 1f));
                }

                // When several rows match ownerId, the last one sets initialItemId.
                if (ownerId == item.getMediaItemId()) {
                    output.initialItemId = item.getId();
                }
            }
        } finally {
            items.close();
        }

        // Post fill
        media.items = new ArrayList<>(index);
        media.entriesById = new HashMap<>(index);
        media.entriesByRemoteId = new HashMap<>(index);
        for (ArrayList<MediaItem5> pageItems : pages.values()) {
            for (MediaItem5 item : pageItems) {
                TimelineEntry entry = output.createEntry(media, item);
                media.items.add(entry);
                media.entriesById.put(item.getId(), entry);
                media.entriesByRemoteId.put(item.getMediaItemId(), entry);
            }
        }
    }

    public final void loadMediaItems(MediaItemResult output) {
        Uri itemsUri = CollectionSortColumns.DRIVES.childUri(mediaItemId, "members");
        // Members sorted by role, then by localized display name, go into albumEntries by member
        // id. The entry with member id -1 sets ownRole. The null check comes first because
        // unboxing a null id would throw.
        new ContentQuery(getContext(), itemsUri)
                .orderBy(
                        new OrderByClause(DriveMemberTable.roleColumn).asc(),
                        new OrderByClause(DriveMemberTable.displayNameColumn).collateLocalized())
                .observeList(new FileRecord(AlbumEntry.PROJECTION))
                .map(AlbumEntry::new)
                .forEach(entry -> {
                    output.albumEntries.put(entry.getMemberId(), entry);
                    if (entry.getMemberId() != null && entry.getMemberId() == -1) {
                        output.ownRole = entry.getAccessLevel();
                    }
                });
    }

    public final void applyCommentCounts(MediaItemGroup content) {
        // Counts comment rows whose new flag is non-zero, grouped by media item id. Column 0 is
        // that id and column 1 the count.
        final Cursor cursor = new QueryBuilder()
                .setUri(CollectionSortColumns.DRIVES.childUri(mediaItemId, "comments"))
                .whereIsNotNull("mi_drive_comment_media_item_id")
                .whereNotZero("mi_drive_comment_is_new")
                .groupBy("mi_drive_comment_media_item_id")
                .queryDefaultUri(
                        getContext().getContentResolver(),
                        new String[] {"mi_drive_comment_media_item_id", "count(*)"});

        try {
            while (cursor.moveToNext()) {
                long remoteId = cursor.getLong(0);
                int count = cursor.getInt(1);

                // Counts are written only onto entries found in entriesByRemoteId, which fillItems
                // fills. Entries with no new comments keep their existing count.
                if (count != 0) {
                    TimelineEntry entry = content.entriesByRemoteId.get(remoteId);
                    if (entry != null) {
                        entry.count = count;
                    }
                }
            }
        } finally {
            cursor.close();
        }
    }
}
