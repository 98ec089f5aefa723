package unnamed;

/**
 * Columns of the mi_collections table, one row per collection.
 */
public final class CollectionsTable {
    /**
     * Columns register on TABLE_BUILDER in declaration order, and static fields initialise in
     * textual order. New columns must therefore be declared above TABLE.
     */
    public static final TableDef.TableBuilder TABLE_BUILDER = new TableDef.TableBuilder("mi_collections");
    public static final Column idColumn = TABLE_BUILDER.idColumn("mi_collection_id");
    public static final Column nameColumn = TABLE_BUILDER.textColumn("mi_collection_name");
    public static final Column stateColumn = TABLE_BUILDER.integerColumn("mi_collection_state");

    public static final TableDef TABLE = TABLE_BUILDER.build();

    public static TableDef getTable() {
        return TABLE;
    }
}
