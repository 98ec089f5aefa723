package unnamed;

/**
 * Columns of the mi_drive_tags table: the tags a drive adds its media by.
 */
public final class MiDriveTagsTable {
    /**
     * Columns register on TABLE_BUILDER in declaration order, and static fields initialise in
     * textual order. New columns must therefore be declared above TABLE.
     */
    public static final TableDef.TableBuilder TABLE_BUILDER = new TableDef.TableBuilder("mi_drive_tags");
    public static final Column idColumn = TABLE_BUILDER.idColumn("id");
    public static final Column driveIdColumn = TABLE_BUILDER.foreignKey("mi_drive_id", DriveQueries.idColumn, ForeignKeyAction.CASCADE);
    public static final Column flagsColumn = TABLE_BUILDER.integerColumn("flags");
    public static final Column normalizedNameColumn = TABLE_BUILDER.textColumn("normalized_name");
    public static final Column nameColumn = TABLE_BUILDER.textColumn("name");

    public static final TableDef TABLE = TABLE_BUILDER.build();

    public static TableDef getTable() {
        return TABLE;
    }

    /**
     * Joins each drive tag to the user's tag of the same normalized name.
     */
    public static Join tagsJoin() {
        return new Join(TagsSchema.getTable(), TagsSchema.tagNormalizedName.eq(normalizedNameColumn));
    }
}
