package unnamed;

import android.content.Context;
import android.database.Cursor;

/**
 * Loads the drive styles of one type for a style picker. Each style becomes a preview item keyed
 * by the style id, a copy of the cover item when there is one, whose text layout shows the
 * style's name in that style.
 */
public final class ItemStatsLoader {

    /**
     * bufferedTime is the style that all the given pages share, and duration the drive's default
     * page style, or its default style when it has none; the picker selects the first of them
     * that is set.
     *
     * @param previewText the line shown under each style's name, or null for none
     * @param coverItemId the drive item shown behind the previews, Long.MIN_VALUE for none
     */
    public static ItemStats load(Context context, int styleType, long driveId, long[] pageIds,
                                 CharSequence previewText, long coverItemId) {
        ItemStats stats = new ItemStats();
        MediaItem5 cover = coverItemId == Long.MIN_VALUE ? null
                : new ContentQuery(context, CollectionSortColumns.DRIVE_ITEMS.uri)
                        .where(DriveItemsTable.driveItemIdColumn.eq(coverItemId))
                        .select(ArrayUtils.fromStringArray(MediaItem5.DRIVE_ITEM_COLUMNS))
                        .mapRows(MediaItem5::fromCursorAtPosition)
                        .blockingFirst(null);

        FontRepository fonts = new FontRepository(context, IoScheduler.io());
        stats.items = new ContentQuery(context, MidriveStyles.getStylesUri())
                .where(DriveStyleSchema.typeColumn.eq(styleType))
                .orderBy(new OrderByClause(DriveStyleSchema.positionColumn).asc())
                .observeList(new CursorReader<>(DriveStyleSchema.getTable(), new Column[]{
                        DriveStyleSchema.idColumn,
                        DriveStyleSchema.nameColumn,
                        DriveStyleSchema.titleFontColumn,
                        DriveStyleSchema.titleColorColumn,
                        DriveStyleSchema.titleSizeColumn,
                        DriveStyleSchema.titleLineHeightColumn,
                        DriveStyleSchema.textFontColumn,
                        DriveStyleSchema.textColorColumn,
                        DriveStyleSchema.textSizeColumn,
                        DriveStyleSchema.textLineHeightColumn,
                        DriveStyleSchema.backgroundColumn}))
                .map(reader -> {
                    long styleId = reader.getLong(DriveStyleSchema.idColumn);
                    CardLayoutConfig style = fonts.registerFont(styleId, new TextStyle(reader)).getFont(styleId);
                    if (style == null) {
                        style = new CardLayoutConfig(context, true);
                    }
                    MediaItem5 preview = cover != null ? MediaItem5.copyOf(cover) : new MediaItem5();
                    preview.id = styleId;
                    preview.setTextLayout(new TextLayoutBlock(style,
                            reader.getString(DriveStyleSchema.nameColumn), previewText, 1.0f));
                    return preview;
                })
                .reduce(new IdIndexedList<>(), CoverLoader::addCoverTo)
                .blockingGet();

        Cursor pages = new ContentQuery(context, CollectionSortColumns.DRIVE_PAGES.uri)
                .where(MiDrivePageColumns.idColumn.in(pageIds))
                .select(MiDrivePageColumns.styleIdColumn)
                .query();
        try {
            // One page without a style, or two different styles, leave no shared style.
            Long shared = null;
            while (pages.moveToNext()) {
                Long styleId = pages.isNull(0) ? null : pages.getLong(0);
                if (styleId == null || (shared != null && !shared.equals(styleId))) {
                    shared = null;
                    break;
                }
                shared = styleId;
            }
            stats.bufferedTime = shared;
        } finally {
            pages.close();
        }

        ContentQuery drive = new ContentQuery(context, CollectionSortColumns.DRIVES.itemUri(driveId));
        stats.duration = drive.queryLong(DriveQueries.defaultPageCardStyleIdColumn);
        if (stats.duration == null) {
            stats.duration = drive.queryLong(DriveQueries.defaultStyleIdColumn);
        }
        return stats;
    }
}
