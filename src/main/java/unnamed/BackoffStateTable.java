package unnamed;

/**
 * Columns of the backoff_state table: failed attempts of an action on an item, at most one row
 * per item and action.
 */
public final class BackoffStateTable {
    /**
     * Columns register on TABLE_BUILDER in declaration order, and static fields initialise in
     * textual order. New columns must therefore be declared above TABLE.
     */
    public static final TableDef.TableBuilder TABLE_BUILDER = new TableDef.TableBuilder("backoff_state");
    public static final Column idColumn = TABLE_BUILDER.idColumn("backoff_state_id");
    /** The item the action is about. */
    public static final Column targetColumn = TABLE_BUILDER.longColumn("backoff_state_item_id");
    /** The action that failed. */
    public static final Column kindColumn = TABLE_BUILDER.integerColumn("backoff_state_action");
    public static final Column errorsCountColumn = TABLE_BUILDER.integerColumn("backoff_state_errors_count");
    public static final Column lastAttemptColumn = TABLE_BUILDER.longColumn("backoff_state_last_attempt");

    public static final TableDef TABLE = TABLE_BUILDER.build();

    public static TableDef getTable() {
        return TABLE;
    }
}
