/*
 * Declares the drive pages table schema: each column field registers itself with the shared
 * builder as it is initialized, and the builder is turned into the table afterwards. It also
 * supplies joins from a page to its cover item and to its owning drive row, and a select over the
 * table for a given database.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public final class MiDrivePageColumns {

    public static final TableDef.TableBuilder pagesTableBuilder = new TableDef.TableBuilder("mi_drive_pages");
    public static final Column idColumn = pagesTableBuilder.idColumn("mi_drive_page_id");
    public static final Column cloudIdColumn = pagesTableBuilder.textColumn("mi_drive_page_cloud_id");
    /**
     * Foreign key to the drive table's id, with cascade action on the referenced row.
     */
    public static final Column driveIdColumn = pagesTableBuilder.foreignKey("mi_drive_page_mi_drive_id", DriveQueries.idColumn, ForeignKeyAction.CASCADE);
    public static final Column actualPositionColumn = pagesTableBuilder.integerColumn("actual_position");
    public static final Column positionColumn = pagesTableBuilder.integerColumn("position");
    public static final Column nameColumn = pagesTableBuilder.textColumn("mi_drive_page_name");
    public static final Column loadedColumn = pagesTableBuilder.integerColumn("mi_drive_page_loaded");
    public static final Column versionColumn = pagesTableBuilder.integerColumn("mi_drive_page_version");
    public static final Column syncInfoColumn = pagesTableBuilder.integerColumn("mi_drive_page_sync_info");
    public static final Column pendingDeleteColumn = pagesTableBuilder.integerColumn("mi_drive_page_pending_delete");
    public static final Column styleIdColumn = pagesTableBuilder.longColumn("style_id");
    public static final Column coverItemIdColumn = pagesTableBuilder.longColumn("cover_item_id");
    public static final Column coverPositionColumn = pagesTableBuilder.blobColumn("cover_position");

    public static TableDef getTable() {
        return table;
    }

    public static Join getCoverJoin() {
        // Matches a page's cover item id to a drive item's id.
        return new Join(DriveItemsTable.getTable(), coverItemIdColumn.eq(DriveItemsTable.driveItemIdColumn));
    }

    public static Join getDriveJoin() {
        return new Join(DriveQueries.getTable(), driveIdColumn.eq(DriveQueries.idColumn));
    }

    public static SelectQuery createTable(SQLiteDatabase db) {
        // Returns a select over the whole table on the given database.
        return table.select(db);
    }

    /**
     * Static fields initialize in text order, so this build runs after every column above has been
     * registered. If it were moved above them, the table would be built before those columns were
     * added.
     */
    public static final TableDef table = pagesTableBuilder.build();
}
