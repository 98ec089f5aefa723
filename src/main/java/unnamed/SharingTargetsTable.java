/*
 * Declares the sharing_targets table, with an id, a name and a long last_access column, through a
 * TableDef builder.
 */
package unnamed;

public final class SharingTargetsTable {

    public static final TableDef.TableBuilder TABLE = new TableDef.TableBuilder("sharing_targets");

    public static final Column ID = TABLE.idColumn("id");

    public static final Column NAME = TABLE.textColumn("name");

    public static final Column LAST_ACCESS = TABLE.longColumn("last_access");

    /**
     * Built after all three columns, because static fields initialize in source order.
     */
    public static final TableDef TABLE_DEFINITION = TABLE.build();

    public static TableDef getTableDefinition() {
        return TABLE_DEFINITION;
    }
}
