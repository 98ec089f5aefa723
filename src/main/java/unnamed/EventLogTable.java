package unnamed;

/**
 * Definition of the "ad_history" table, one row per ad shown: its type and when it was displayed
 * and closed. The columns are those that UpgradeV25 creates on older databases.
 */
public final class EventLogTable {
    /**
     * Columns register on TABLE_BUILDER in declaration order, and static fields initialise in
     * textual order. New columns must therefore be declared above TABLE.
     */
    public static final TableDef.TableBuilder TABLE_BUILDER = new TableDef.TableBuilder("ad_history");
    public static final Column idColumn = TABLE_BUILDER.idColumn("id");
    public static final Column typeColumn = TABLE_BUILDER.column("type", "INTEGER NOT NULL DEFAULT 0", null, null);
    public static final Column displayTimeColumn = TABLE_BUILDER.column("display_time", "INTEGER NOT NULL DEFAULT 0", null, null);
    public static final Column closeTimeColumn = TABLE_BUILDER.column("close_time", "INTEGER NOT NULL DEFAULT 0", null, null);

    public static final TableDef TABLE = TABLE_BUILDER.build();

    public static TableDef getTable() {
        return TABLE;
    }
}
