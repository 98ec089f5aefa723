package unnamed;

/**
 * Columns of the collections table, one row per collection; the provider serves it as
 * mi_collections.
 */
public final class CollectionsTable {
    /**
     * Columns register on TABLE_BUILDER in declaration order, and static fields initialise in
     * textual order. New columns must therefore be declared above TABLE.
     */
    public static final TableDef.TableBuilder TABLE_BUILDER = new TableDef.TableBuilder("collections");
    public static final Column idColumn = TABLE_BUILDER.idColumn("_id");
    public static final Column nameColumn = TABLE_BUILDER.textColumn("name");
    public static final Column stateColumn = TABLE_BUILDER.integerColumn("state");

    public static final TableDef TABLE = TABLE_BUILDER.build();

    public static TableDef getTable() {
        return TABLE;
    }
}
