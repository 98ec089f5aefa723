/*
 * Describes a SQLite table of drive items through TableDef.TableBuilder, with one static Column
 * per column, plus joins to the media, drive and page tables and a select entry point. Columns
 * register as the static initializers run in textual order, and table is built from the builder
 * last.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public final class DriveItemsTable {

    /**
     * Every column field below registers on this builder, so it has to be initialized before them,
     * as its position ensures.
     */
    public static final TableDef.TableBuilder tableBuilder = new TableDef.TableBuilder("mi_drive_items");

    public static final Column driveItemIdColumn = tableBuilder.idColumn("mi_drive_item_id");
    public static final Column cloudIdColumn = tableBuilder.textColumn("mi_drive_item_cloud_id");
    /**
     * References DriveQueries.idColumn with a CASCADE action; driveItemJoin joins on the same pair
     * of columns.
     */
    public static final Column driveIdColumn = tableBuilder.foreignKey("mi_drive_item_mi_drive_id",
            DriveQueries.idColumn,
            ForeignKeyAction.CASCADE);
    public static final Column collectionItemIdColumn = tableBuilder.longColumn("mi_drive_item_collection_item_id");
    public static final Column desiredStateColumn = tableBuilder.integerColumn("mi_drive_item_desired_state");
    public static final Column typeColumn = tableBuilder.integerColumn("mi_drive_item_type");
    public static final Column pageIdColumn = tableBuilder.longColumn("page_id");
    public static final Column columnColumn = tableBuilder.integerColumn("mi_drive_item_column");
    public static final Column positionColumn = tableBuilder.integerColumn("mi_drive_item_position");
    public static final Column widthColumn = tableBuilder.integerColumn("mi_drive_item_width");
    public static final Column titleColumn = tableBuilder.textColumn("mi_drive_item_title");
    public static final Column textColumn = tableBuilder.textColumn("mi_drive_item_text");
    public static final Column syncCommentsAccessInfoColumn = tableBuilder.integerColumn("mi_drive_item_sync_comments_access_info");
    public static final Column syncTextColumn = tableBuilder.integerColumn("mi_drive_item_sync_text");
    public static final Column isNewColumn = tableBuilder.integerColumn("mi_drive_item_is_new");
    /**
     * Unlike driveIdColumn this uses the nullable variant, so a row may have no media item.
     */
    public static final Column mediaItemIdColumn = tableBuilder.nullableForeignKey("mi_drive_item_media_item_id", MediaColumns.ID, ForeignKeyAction.CASCADE);
    public static final Column styleIdColumn = tableBuilder.longColumn("style_id");
    /**
     * Built after every column above because static fields initialize in order; a column declared
     * below this line would be initialized only after build() has run.
     */
    public static final TableDef table = tableBuilder.build();

    /**
     * Joins on mediaItemIdColumn = MediaColumns.ID, so items with a null media item id never match.
     */
    public static Join mediaItemJoin() {
        return new Join(MediaColumns.getTable(), DriveItemsTable.mediaItemIdColumn.eq(MediaColumns.ID));
    }

    public static Join driveItemJoin() {
        // Joins the DriveQueries table on this table's drive id column.
        return new Join(DriveQueries.getTable(), DriveItemsTable.driveIdColumn.eq(DriveQueries.idColumn));
    }

    public static Join pageJoin() {
        return new Join(MiDrivePageColumns.getTable(), DriveItemsTable.pageIdColumn.eq(MiDrivePageColumns.idColumn));
    }

    public static TableDef getTable() {
        return table;
    }

    /**
     * Starts a SelectQuery over this table on the given database through table.select.
     */
    public static SelectQuery create(SQLiteDatabase db) {
        return table.select(db);
    }
}
