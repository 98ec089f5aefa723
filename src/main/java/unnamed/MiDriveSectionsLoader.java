/*
 * Builds a SectionList for one drive on a background thread from the drive row, its pages in
 * position order, its filtered items grouped into those pages, page covers, comment counters and
 * members, each read through a content query that blocks until done. Observed content URIs call
 * reload with a flag bit. loadInBackground does the full load only for those bits or when there is
 * no earlier result; otherwise it copies the previous result. The steps share state through the
 * SectionList: style ids from the drive row feed the style lookup, and pages and items must exist
 * before covers are matched to them.
 */
package unnamed;

import android.util.TimingLogger;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.util.LongSparseArray;

import com.brirotix.R;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public final class MiDriveSectionsLoader extends AsyncLoader<SectionList> implements CollectionChangeListener {
    public final long driveId;
    /**
     * filterType 1 keeps only items of type 1, folderFilter -1 turns the media-type bit filter
     * off, and excludeSeen keeps only items whose state is -1. All four are fixed for the loader's
     * life.
     */
    public final int filterType;
    public final int folderFilter;
    public final boolean excludeSeen;
    public final TaskScheduler taskScheduler = TaskScheduler.getInstance();

    public MiDriveSectionsLoader(Context context, long driveId, int filterType, int folderFilter, boolean excludeSeen) {
        super(context);
        this.driveId = driveId;
        this.filterType = filterType;
        this.folderFilter = folderFilter;
        this.excludeSeen = excludeSeen;
        // Each of the five table URIs below maps to its own flag bit in onUriChanged. The
        // styles and font URIs fall through to the superclass.
        observeUri(CollectionSortColumns.DRIVES.uri);
        observeUri(CollectionSortColumns.DRIVE_PAGES.uri);
        observeUri(CollectionSortColumns.DRIVE_ITEMS.uri);
        observeUri(CollectionSortColumns.DRIVE_MEMBERS.uri);
        observeUri(CollectionSortColumns.DRIVE_COMMENTS.uri);
        observeUri(MidriveStyles.getStylesContentUri());
        observeUri(FontCache.CHANGE_URI);
    }

    /**
     * Clears the deleted flag that loadDriveItem sets, so deleted stays true when no drive row
     * matches. Null cover style ids fall back to the drive's default style, which may itself be
     * null.
     */
    public static DriveRow applyDriveRow(SectionList sectionItem, DriveRow row) throws Exception {
        sectionItem.deleted = false;
        sectionItem.name = row.getName();
        sectionItem.revision = row.getInt(DriveQueries.versionColumn);
        sectionItem.commentCount = row.getCommentCount();
        sectionItem.newItemCount = row.getWidth();
        sectionItem.shareCount = row.getShareCount();
        sectionItem.likeCount = row.getLikeCount();
        sectionItem.height = row.getHeight();
        Long defaultStyleId = row.getNullableLong(DriveQueries.defaultStyleIdColumn);
        sectionItem.firstCoverItemId = row.getNullableLong(DriveQueries.defaultTextCardStyleIdColumn);
        Long latestStyleId = sectionItem.latestCoverItemId = row.getNullableLong(DriveQueries.defaultPageCardStyleIdColumn);
        // 未设置的封面样式使用默认样式
        if (sectionItem.firstCoverItemId == null) {
            sectionItem.firstCoverItemId = defaultStyleId;
        }
        // Example: default style 5, text card style null and page card style 9 give first 5 and
        // latest 9. If the default is also null, first stays null, and loadItemSummaries may fill
        // it.
        if (latestStyleId == null) {
            sectionItem.latestCoverItemId = defaultStyleId;
        }
        return row;
    }

    /**
     * Reducer for the pages stream that keys each page by its row id. The LinkedHashMap keeps the
     * query's position order, and a repeated id would replace the value in its first slot.
     */
    public static LinkedHashMap putPage(LinkedHashMap map, CollapsibleItemGroup page) throws Exception {
        map.put(page.itemId, page);
        return map;
    }

    @Override
    public SectionList loadInBackground(SectionList oldData, int flags) {
        // A new SectionList is returned every time; on the reuse path its fields are filled from
        // oldData instead of from queries.
        SectionList sectionList = new SectionList();
        // Bits 4 to 64 are the content-URI flags. Any other flag alone, such as 2 from
        // onContentChanged, reuses the previous result.
        boolean isItemChanged = oldData == null ||
                (flags & (16 | 8 | 4 | 32 | 64)) != 0; // 根据标志决定是否需要完全加载

        // The order matters: loadDriveItem sets the style ids that loadItemSummaries may fill,
        // loadSectionPages must build sections before items are grouped into them, and loadCovers
        // looks up both the styles and the mediaItems built by loadItemsAndFilter.
        if (isItemChanged) {
            TimingLogger timer = new TimingLogger("MiDriveItemsLoader", "load");

            loadDriveItem(sectionList);
            timer.addSplit("midrive");

            loadSectionPages(sectionList);
            timer.addSplit("pages");

            loadItemsAndFilter(sectionList);
            timer.addSplit("items");

            loadCovers(sectionList);
            timer.addSplit("pageCovers");

            loadCommentCountsSection(sectionList);
            timer.addSplit("commentCounters");

            loadUnseenCommentCounts(sectionList);
            timer.addSplit("unseenCommentCounters");

            loadMembers(sectionList);
            timer.addSplit("members");

            loadCommentsCount(sectionList);
            timer.addSplit("commentsCount");

            timer.dumpToLog();

            // The && stops before iterator().next() unless pageCount is non-zero, so the map is
            // never empty there; the flag copies the first section's collapsed value.
            sectionList.unfiltered = sectionList.pageCount != 0
                    && sectionList.itemCount != 0
                    && sectionList.sections.values().iterator().next().collapsed;

        } else {// 无实质修改
            // The reused fields point at the old objects, so the new and old results share their
            // maps and lists.
            sectionList.name = oldData.name;
            sectionList.commentCount = oldData.commentCount;
            sectionList.ownerRole = oldData.ownerRole;
            sectionList.deleted = oldData.deleted;
            sectionList.revision = oldData.revision;
            sectionList.sections = oldData.sections;
            sectionList.mediaItems = oldData.mediaItems;
            sectionList.unseenCommentCounts = oldData.unseenCommentCounts;
            sectionList.commentCounts = oldData.commentCounts;
            sectionList.newItemCount = oldData.newItemCount;
            sectionList.memberCount = oldData.memberCount;
            sectionList.shareCount = oldData.shareCount;
            sectionList.pageCount = oldData.pageCount;
            sectionList.likeCount = oldData.likeCount;
            sectionList.filteredCount = oldData.filteredCount;
            sectionList.itemCount = oldData.itemCount;
            sectionList.driveItem = oldData.driveItem;
            sectionList.members = oldData.members;
            sectionList.unfiltered = oldData.unfiltered;
            sectionList.height = oldData.height;
        }

        return sectionList;
    }

    @Override
    public SectionList withFlags(SectionList sectionItem) {
        // loading is set from whether the scheduler reports a type 2 task active for this drive.
        sectionItem.loading = taskScheduler.isType2Active(driveId);
        return sectionItem;
    }

    public final void loadSectionPages(SectionList sectionItem) {
        // pageCount is recounted from zero; pages marked pending delete (expanded) stay in
        // sections but are not counted.
        sectionItem.pageCount = 0;
        SqlExpression pageQuery = MiDrivePageColumns.driveIdColumn.eq(driveId);
        // blockingGet runs the query on the loader thread and returns the pages ordered by
        // position.
        sectionItem.sections = (LinkedHashMap) new ContentQuery(getContext(), CollectionSortColumns.DRIVE_PAGES.uri).where(pageQuery)
                .orderBy(new OrderByClause(MiDrivePageColumns.positionColumn).asc())
                .observeList(new MediaRow(MiDrivePageColumns.idColumn, MiDrivePageColumns.nameColumn, MiDrivePageColumns.loadedColumn, MiDrivePageColumns.pendingDeleteColumn))
                .map(row -> {
                    CollapsibleItemGroup pageItem = new CollapsibleItemGroup();
                    pageItem.itemId = row.getLong(MiDrivePageColumns.idColumn);
                    pageItem.title = row.getString(MiDrivePageColumns.nameColumn);// 自定义章节名称
                    pageItem.collapsed = row.getInt(MiDrivePageColumns.loadedColumn) != 0;
                    pageItem.expanded = row.getInt(MiDrivePageColumns.pendingDeleteColumn) != 0;
                    // count is the number of counted pages before this one: pages A, B (pending
                    // delete) and C get counts 0, 1 and 1, and pageCount ends at 2.
                    pageItem.count = sectionItem.pageCount;
                    if (!pageItem.expanded) {
                        sectionItem.pageCount++;
                    }
                    return pageItem;
                 })
                 .reduce(new LinkedHashMap<>(), MiDriveSectionsLoader::putPage)
                 .blockingGet();

        // 页面标题替换占位符
        String replacementFormat = getContext().getResources().getString(R.string.mi_drive_pages_section_title);
        // 只有开头连续的折叠页面保持折叠
        boolean isFirstPageCollapsed = true;
        // Example: collapsed flags true, true, false, true become true, true, false, false,
        // because isFirstPageCollapsed turns false at the first open page.
        for (CollapsibleItemGroup pageItem : sectionItem.sections.values()) {
            if (!pageItem.collapsed) {
                isFirstPageCollapsed = false;
            } else if (!isFirstPageCollapsed) {
                pageItem.collapsed = false;
            }

            if (NullSafeStrings.isEmpty(pageItem.title)) {
                // An empty title is filled from the format with count + 1, so the first counted
                // page is numbered 1.
                pageItem.title = String.format(replacementFormat, (pageItem.count + 1));
            }
        }
    }

    public final void loadItemsAndFilter(SectionList sectionItem) {
        final Context context = getContext();
        // Styles load after loadDriveItem, so the style flags can fill only the cover style ids
        // that the drive row left null.
        sectionItem.styles = loadItemSummaries(sectionItem);

        // firstItemStyle is the fallback for text layouts whose own style id findFont cannot
        // match.
        CardLayoutConfig firstItemStyle = getFirstCover(sectionItem);

        SqlExpression mediaTypeQuery = DriveItemsTable.driveIdColumn.eq(driveId);
        if (filterType == 1) {
            mediaTypeQuery = mediaTypeQuery.and(DriveItemsTable.typeColumn.eq(1L));
        }
        // folderFilter is ANDed with the media type bits; an item matches when any bit is shared.
        if (folderFilter != -1) {
            mediaTypeQuery = mediaTypeQuery.and(MediaColumns.MEDIA_TYPE.bitAnd(folderFilter).notEq(0));
        }
        if (excludeSeen) {
            mediaTypeQuery = mediaTypeQuery.and(MediaColumns.STATE.eq(-1L));
        }
        // Rows come ordered by page, then position, then column, which is the order in which items
        // are added to each page.
        Cursor itemCursor = new ContentQuery(context, CollectionSortColumns.DRIVE_ITEMS.uri)
                .where(mediaTypeQuery)
                .orderBy(new OrderByClause(DriveItemsTable.pageIdColumn).asc(),
                        new OrderByClause(DriveItemsTable.positionColumn).asc(),
                        new OrderByClause(DriveItemsTable.columnColumn).asc())
                .query(MediaItem5.DRIVE_ITEM_COLUMNS);
        // Starting at -1 gives the first row position 0.
        int position = -1;
        try {
            //        计算每个图片等的缩略图,以及页面分组
            sectionItem.mediaItems = new LongSparseArray<>();
            while (itemCursor.moveToNext()) {
                position++;
                MediaItem5 item = MediaItem5.fromCursorFull(itemCursor, position);

                int width = item.getWidth();
                int height = item.getHeight();
                // scale is width over height, or 1 when either is zero or less: 400x200 gives 2.0.
                // A text layout can only lower it, through Math.min.
                float scale = width <= 0 || height <= 0 ? 1.0f : (float)width / height;
                // 创建各个drive_item缩略图信息.
                if (item.hasFlags(0, 1)) {
                    Long lastModified = item.getStyleId();
                    // When findFont matches nothing, the item uses firstItemStyle, which
                    // getFirstCover never returns as null.
                    CardLayoutConfig styleSummary = sectionItem.styles.findFont(lastModified); // 样式可能为空
                    CardLayoutConfig currentCover;
                    if (styleSummary != null) {
                        currentCover = styleSummary;
                    } else {
                        currentCover = firstItemStyle;
                    }
                    TextLayoutBlock blockInfo = new TextLayoutBlock(currentCover,
                            item.getTitle(), item.getText(), item.getDriveWidth());
                    scale = Math.min(scale, blockInfo.getScale());
                    item.setTextLayout(blockInfo);
                }
                item.setScale(scale);
                // 将当前图片归类到对应的页面组中
                CollapsibleItemGroup page = sectionItem.sections.get(item.getDrivePageId());
                // Items with a remote id count toward filteredCount and mark their page loaded;
                // items without one only join their page.
                final boolean isServerItem = MediaItem5.HAS_REMOTE_ID.apply(item);
                if (isServerItem) {
                    sectionItem.filteredCount++;
                }
                // An item whose page is not in sections still goes into mediaItems, so covers can
                // find it.
                if (page != null) {
                    page.items.add(item);
                    if (!page.loaded && isServerItem) {
                        page.loaded = true;
                    }
                }
                // 创建drive最终map - mediaItem
                sectionItem.mediaItems.put(item.getId(), item);
            }
            // itemCount is the map's size, so rows that share an id count once.
            sectionItem.itemCount = sectionItem.mediaItems.size();
        } finally {
            itemCursor.close();
        }
    }

    /**
     * 获取评论的数量
     */
    public final void loadCommentsCount(SectionList sectionItem) {
        QueryBuilder queryBuilder = new QueryBuilder();

        // The row count of the drive's comments URI is stored in memberCount.
        sectionItem.memberCount = queryBuilder
                .countWithContext(getContext(),
                        CollectionSortColumns.DRIVES.childUri(driveId, "comments"));
    }

    public final void loadMembers(SectionList sectionItem) {
        Uri membersUri = CollectionSortColumns.DRIVES.childUri(driveId, "members");
        // Members come ordered by role ascending, then by display name descending.
        OrderByClause orderByClause = new OrderByClause(DriveMemberTable.roleColumn);

        List<AlbumEntry> members = (List<AlbumEntry>)
                new ContentQuery(getContext(), membersUri)
                        .orderBy(orderByClause.asc(), new OrderByClause(DriveMemberTable.displayNameColumn).desc()).observeList(new FileRecord(AlbumEntry.PROJECTION))
                        .map(AlbumEntry::new)
                        .doOnNext(entry -> {
                            // A member id of -1 sets ownerRole to that entry's access level. With
                            // several such entries the last one wins, and with none ownerRole is
                            // left as it was.
                            if (entry.getMemberId() != null && entry.getMemberId().longValue() == -1L) {
                                sectionItem.ownerRole = entry.getAccessLevel();
                            }
                        })
                        .toList().blockingGet();

        sectionItem.members = members;
    }

    public final void loadDriveItem(SectionList sectionItem) {
        sectionItem.deleted = true;
        Uri driveItemsUri = CollectionSortColumns.DRIVES.uri;
        SqlExpression query = DriveQueries.idColumn.eq(driveId);
        // blockingSubscribe applies each matching row to sectionItem before the second query runs.
        new ContentQuery(getContext(), driveItemsUri)
                .where(query)
                .observeList(new DriveRow(new Column[]{DriveQueries.nameColumn, DriveQueries.unseenCommentsColumn,
                        DriveQueries.locallyViewedCommentsColumn, DriveQueries.unseenItemsColumn, DriveQueries.locallyViewedItemsColumn,
                        DriveQueries.countColumn, DriveQueries.versionColumn, DriveQueries.defaultStyleIdColumn,
                        DriveQueries.defaultTextCardStyleIdColumn, DriveQueries.defaultPageCardStyleIdColumn}))
                .map(row -> applyDriveRow(sectionItem, row))
                .blockingSubscribe();

        // A second query fills driveItem through MediaContainer's projection; with no row it is
        // not set, so a new SectionList keeps null.
        Cursor cursor = new QueryBuilder().whereLongEquals("mi_drive_id", driveId)
                .queryUri(getContext().getContentResolver(), driveItemsUri, MediaContainer.PROJECTION);
        try {
            if (cursor.moveToNext()) {
                sectionItem.driveItem = MediaContainer.fromCursor(cursor);
            }
        } finally {
            cursor.close();
        }
    }

    public final void loadCommentCountsSection(SectionList sectionItem) {
        String mediaIdCol = "mi_drive_comment_media_item_id";
        // Grouping by media item id gives one row per item with its comment count. Comments
        // without a media item are left out, and items with no comments get no map entry.
        QueryBuilder queryBuilder = new QueryBuilder().whereIsNotNull(mediaIdCol)
                .groupBy(mediaIdCol);

        // 查询评论数量
        Cursor cursor = queryBuilder
                .queryWithContext(getContext(),
                        CollectionSortColumns.DRIVES.childUri(driveId, "comments"),
                        new String[]{mediaIdCol, "count(*)"});
        try {
            // Sizing the map from getCount avoids rehashing while the rows are added.
            sectionItem.commentCounts = new HashMap<>(cursor.getCount());
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                int count = cursor.getInt(1);

                sectionItem.commentCounts.put(id, count);
            }
        } finally {
            cursor.close();
        }
    }

    public final void loadUnseenCommentCounts(SectionList sectionItem) {
        QueryBuilder queryBuilder = new QueryBuilder();

        String mediaIdCol = "mi_drive_comment_media_item_id";

        // 查询新评论数量
        Cursor cursor = queryBuilder.setUri(CollectionSortColumns.DRIVES.childUri(driveId, "comments"))
                .whereIsNotNull(mediaIdCol)
                .whereNotZero("mi_drive_comment_is_new")
                .groupBy(mediaIdCol).queryDefaultUri(getContext().getContentResolver(), new String[]{mediaIdCol, "count(*)"});

        try {
            // Same grouping as loadCommentCountsSection, limited to comments whose is_new value is
            // not zero.
            sectionItem.unseenCommentCounts = new HashMap<>(cursor.getCount());
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                int unseenCount = cursor.getInt(1);
                sectionItem.unseenCommentCounts.put(id, unseenCount);
            }
        } finally {
            cursor.close();
        }
    }

    @Override
    public void onStopLoading() {
        super.onStopLoading();
        // Undoes the listener and task registrations that onStartLoading makes.
        taskScheduler.unbindListener(this);
        taskScheduler.removeTask(this);
    }

    @Override
    public void onStartLoading() {
        super.onStartLoading();
        taskScheduler.addListener(this);
        // For this drive id, each task type is finished with false before the loader is added
        // again as a task of that type.
        taskScheduler.finishType2ById(driveId, false);
        taskScheduler.addType2Task(this, driveId);
        taskScheduler.finishType3ById(driveId, false);
        taskScheduler.addType3Task(this, driveId);
    }

    @Override
    public void onContentChanged() {
        // Flag 2 is not in the full-reload mask checked by loadInBackground.
        reload(2);
    }

    @Override
    public void onUriChanged(Uri uri) {
        // Example: a change under DRIVE_ITEMS calls reload(16), a bit in loadInBackground's mask,
        // so the whole SectionList is rebuilt.
        if (CollectionSortColumns.DRIVES.matches(uri)) {
            reload(4);
        } else if (CollectionSortColumns.DRIVE_PAGES.matches(uri)) {
            reload(8);
        } else if (CollectionSortColumns.DRIVE_ITEMS.matches(uri)) {
            reload(16);
        } else if (CollectionSortColumns.DRIVE_MEMBERS.matches(uri)) {
            reload(32);
        } else if (CollectionSortColumns.DRIVE_COMMENTS.matches(uri)) {
            reload(64);
        } else {
            super.onUriChanged(uri);
        }

    }

    public final FontRepository loadItemSummaries(SectionList sectionItem) {
        ContentQuery query = new ContentQuery(getContext(), MidriveStyles.getStylesUri());
        // Each style row is registered in one FontRepository. The first row in cursor order with
        // the first or second flag bit set fills firstCoverItemId or latestCoverItemId, but only
        // if the drive row left that id null.
        return (FontRepository) query.observeList(new CursorReader<>(DriveStyleSchema.getTable(), new Column[]{DriveStyleSchema.idColumn,
                DriveStyleSchema.flagsColumn, DriveStyleSchema.titleFontColumn, DriveStyleSchema.titleColorColumn,
                DriveStyleSchema.titleSizeColumn, DriveStyleSchema.titleLineHeightColumn, DriveStyleSchema.textFontColumn,
                DriveStyleSchema.textColorColumn, DriveStyleSchema.textSizeColumn, DriveStyleSchema.textLineHeightColumn,
                DriveStyleSchema.backgroundColumn}))
                .reduce(new FontRepository(getContext(), IoScheduler.io()), (cache, row) -> {
            long id = row.getLong(DriveStyleSchema.idColumn);
            int flags = row.getInt(DriveStyleSchema.flagsColumn);
            if (BitFlags.isFirstFlagSet(flags) && sectionItem.firstCoverItemId == null) {
                sectionItem.firstCoverItemId = id;
            }
            if (BitFlags.isSecondFlagSet(flags) && sectionItem.latestCoverItemId == null) {
                sectionItem.latestCoverItemId = id;
            }

            TextStyle summary = new TextStyle(row);
            return cache.registerFont(id, summary);
        }).blockingGet();
    }

    /**
     * Never returns null: an id that findFont cannot match gives a new CardLayoutConfig built with
     * false.
     */
    public final CardLayoutConfig getFirstCover(SectionList sectionItem) {
        CardLayoutConfig firstItemStyle = null;
        Long defaultCoverId = sectionItem.firstCoverItemId;
        if (defaultCoverId != null) {
            firstItemStyle = sectionItem.styles.findFont(defaultCoverId);
        }
        if (firstItemStyle == null) {
            firstItemStyle = new CardLayoutConfig(getContext(), false);
        }
        return firstItemStyle;
    }

    /**
     * Works like getFirstCover, but for latestCoverItemId and with true.
     */
    public final CardLayoutConfig getLatestCover(SectionList sectionItem) {
        CardLayoutConfig latestCover = null;
        Long latestCoverItemId = sectionItem.latestCoverItemId;
        if (latestCoverItemId != null) {
            latestCover = sectionItem.styles.findFont(latestCoverItemId);
        }
        if (latestCover == null) {
            latestCover = new CardLayoutConfig(getContext(), true);
        }
        return latestCover;
    }

    public final void loadCovers(SectionList sectionItem) {
        CardLayoutConfig latestCoverStyle = getLatestCover(sectionItem);
        ContentQuery contentQuery = new ContentQuery(getContext(), CollectionSortColumns.DRIVE_PAGES.uri);
        SqlExpression query = MiDrivePageColumns.driveIdColumn.eq(driveId);
        // Only pages with a cover item are read, and pages missing from sections are skipped.
        contentQuery.where(query.and(MiDrivePageColumns.coverItemIdColumn.isNotNull()))
                .observeList(new MediaRow(MiDrivePageColumns.idColumn, MiDrivePageColumns.styleIdColumn, MiDrivePageColumns.coverItemIdColumn, MiDrivePageColumns.coverPositionColumn))
                .doOnNext(mediaRow -> {
                    long groupId = mediaRow.getLong(MiDrivePageColumns.idColumn);
                    CollapsibleItemGroup page = sectionItem.sections.get(groupId);
                    if (page == null) {
                        return;
                    }
                    Long styleId = mediaRow.getNullableLong(MiDrivePageColumns.styleIdColumn);
                    Long mediaId = mediaRow.getNullableLong(MiDrivePageColumns.coverItemIdColumn);
                    // The cover is looked up among the loaded items, so a cover removed by the
                    // filters leaves the page without a header.
                    MediaItem5 item = mediaId != null ? sectionItem.mediaItems.get(mediaId.longValue()) : null;
                    if (item != null) {
                        Rect bounds;
                        byte[] source = mediaRow.getBlob(MiDrivePageColumns.coverPositionColumn);
                        IntQuad quad = IntQuad.fromBytes(source);
                        // 为封面创建item的新实例
                        item = MediaItem5.copyOf(item);
                        page.header = item;
                        if (quad != null) {
                            // The quad's x, y, width and height fill the Rect's left, top, right
                            // and bottom, in that order.
                            bounds = new Rect(quad.x, quad.y, quad.width, quad.height);
                            item.setBounds(bounds);
                        }

                        CardLayoutConfig customStyle = sectionItem.styles.findFont(styleId);
                        CardLayoutConfig style = customStyle != null ? customStyle : latestCoverStyle;
                        // The page title is laid out with no body text and a drive width of 1.0f,
                        // using latestCoverStyle when styleId matches no style.
                        TextLayoutBlock block = new TextLayoutBlock(style, page.title, null, 1.0f);
                        item.setTextLayout(block);
                    }
                }).blockingSubscribe();
    }
}
