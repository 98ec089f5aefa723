/*
 * Declares the copy_media_item table through a TableDef builder. It pairs a source and an output
 * path with source and destination media item ids, an optional collection link and a favorite
 * flag. The finished definition is exposed through getTableDefinition.
 */
package unnamed;

public final class CopyMediaItemTable {

    public static final TableDef.TableBuilder TABLE = new TableDef.TableBuilder("copy_media_item");

    public static final Column ID = TABLE.idColumn("id");

    public static final Column SOURCE_PATH = TABLE.textColumn("source_path");

    public static final Column OUTPUT_PATH = TABLE.textColumn("output_path");

    public static final Column SOURCE_MEDIA_ITEM_ID = TABLE.integerColumn("source_media_item_id");

    public static final Column DESTINATION_MEDIA_ITEM_ID = TABLE.longColumn("destination_media_item_id");

    /**
     * Nullable, and uses the SET_NULL action, so a row can hold no collection.
     */
    public static final Column COLLECTION_ID = TABLE.nullableForeignKey(
            "collection_id",
            CollectionsTable.idColumn,
            ForeignKeyAction.SET_NULL
    );

    public static final Column FAVORITE = TABLE.integerColumn("favorite");

    /**
     * Static fields initialize in source order, so build() runs only after every column above has
     * been declared on TABLE; a column declared below this line would be added after the build.
     */
    public static final TableDef TABLE_DEFINITION = TABLE.build();

    public static TableDef getTableDefinition() {
        return TABLE_DEFINITION;
    }
}
