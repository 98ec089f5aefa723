/*
 * Declares the device_folder_items table schema: each column is added to one shared TableBuilder,
 * the table is then built, and helpers give joins and a select query. Rows link a device folder to
 * a media item through two foreign keys declared with the CASCADE action.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public final class DeviceFolderItemsTable {
   public static final TableDef.TableBuilder tableBuilder = new TableDef.TableBuilder("device_folder_items");

   public static final Column idColumn = tableBuilder.idColumn("device_folder_item_id");
   public static final Column cloudIdColumn = tableBuilder.textColumn("device_folder_item_cloud_id");
   public static final Column deviceFolderIdColumn = tableBuilder.foreignKey("device_folder_item_device_folder_id", DeviceFolderTable.ID, ForeignKeyAction.CASCADE);
   public static final Column mediaItemIdColumn = tableBuilder.foreignKey("device_folder_item_media_item_id", MediaColumns.ID, ForeignKeyAction.CASCADE);
   public static final Column addedOnColumn = tableBuilder.integerColumn("device_folder_item_added_on");
   public static final Column stateColumn = tableBuilder.integerColumn("device_folder_item_state");
   /**
    * Static fields initialize in textual order, so build runs only after every column above has
    * been added to tableBuilder.
    */
   public static final TableDef table = tableBuilder.build();

   public static Join createDeviceFolderJoin() {
      // Joins folder rows whose id equals this row's folder foreign key; createMediaItemJoin does
      // the same for media items.
      return new Join(DeviceFolderTable.getTable(), DeviceFolderTable.ID.eq(deviceFolderIdColumn));
   }

   public static Join createMediaItemJoin() {
      return new Join(MediaColumns.getTable(), MediaColumns.ID.eq(mediaItemIdColumn));
   }

   public static SelectQuery createTable(SQLiteDatabase database) {
      return table.select(database);
   }

   public static TableDef getTable() {
      return table;
   }
}
