package unnamed;

/**
 * Definition of the "video_playback" table, at most one row per video uri: the position to resume
 * from and the slow motion bounds, which stay NULL unless set. The columns are those that
 * UpgradeV49 creates on older databases.
 */
public final class OperationsTable {
    /**
     * Columns register on TABLE_BUILDER in declaration order, and static fields initialise in
     * textual order. New columns must therefore be declared above TABLE.
     */
    public static final TableDef.TableBuilder TABLE_BUILDER = new TableDef.TableBuilder("video_playback");
    public static final Column uriColumn = TABLE_BUILDER.primaryKey("uri");
    public static final Column positionColumn = TABLE_BUILDER.column("position_ms", "INTEGER NOT NULL DEFAULT 0", null, null);
    public static final Column slowMotionStartColumn = TABLE_BUILDER.realColumn("slow_motion_start");
    public static final Column slowMotionEndColumn = TABLE_BUILDER.realColumn("slow_motion_end");
    public static final Column slowMotionFactorColumn = TABLE_BUILDER.column("slow_motion_factor", "INTEGER NOT NULL DEFAULT 0", null, null);

    public static final TableDef TABLE = TABLE_BUILDER.build();

    public static TableDef getTable() {
        return TABLE;
    }
}
