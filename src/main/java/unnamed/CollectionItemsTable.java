/*
 * Defines the collection_items table, whose rows link a collection to a media item through two
 * cascading foreign keys and record when the item was added and a state. Each column registers
 * itself on one shared builder in field order, and table is built from it afterwards. createJoin
 * joins CollectionsTable on the collection id.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public final class CollectionItemsTable {

  public static final TableDef.TableBuilder tableBuilder =
      new TableDef.TableBuilder("collection_items");

  public static final Column idColumn =
      tableBuilder.idColumn("_id");

  public static final Column cloudIdColumn =
      tableBuilder.textColumn("cloud_id");

  public static final Column collectionIdColumn =
      tableBuilder.foreignKey("collection_id", CollectionsTable.idColumn, ForeignKeyAction.CASCADE);

  public static final Column mediaItemIdColumn =
      tableBuilder.foreignKey("media_item_id", MediaColumns.ID, ForeignKeyAction.CASCADE);

  public static final Column addedOnColumn =
      tableBuilder.integerColumn("added_to_collection_on");

  public static final Column stateColumn =
      tableBuilder.integerColumn("state");

  /**
   * Static fields initialise in textual order, so build sees every column declared above; a column
   * declared below this line would be missing from table.
   */
  public static final TableDef table = tableBuilder.build();

  public static Join createJoin() {
    return new Join(CollectionsTable.getTable(), CollectionsTable.idColumn.eq(collectionIdColumn));
  }

  public static TableDef getTable() {
    return table;
  }

  /**
   * Returns a select query over table bound to db.
   */
  public static SelectQuery createTable(SQLiteDatabase db) {
    return table.select(db);
  }
}
