package unnamed;

/**
 * Columns of the media_item_tags table, which links media items to their tags.
 */
public final class FolderColumns {
    /**
     * Columns register on TABLE_BUILDER in declaration order, and static fields initialise in
     * textual order. New columns must therefore be declared above TABLE.
     */
    public static final TableDef.TableBuilder TABLE_BUILDER = new TableDef.TableBuilder("media_item_tags");
    public static final Column idColumn = TABLE_BUILDER.idColumn("media_item_tag_id");
    public static final Column tagIdColumn = TABLE_BUILDER.foreignKey("media_item_tag_tag_id", TagsSchema.tagId, ForeignKeyAction.CASCADE);
    public static final Column mediaItemIdColumn = TABLE_BUILDER.foreignKey("media_item_tag_media_item_id", MediaColumns.ID, ForeignKeyAction.CASCADE);
    /** Set while the user added the tag, clear while it comes only from the cloud. */
    public static final Column ownerColumn = TABLE_BUILDER.integerColumn("media_item_tag_owner");
    public static final Column stateColumn = TABLE_BUILDER.integerColumn("media_item_tag_desired_state");
    public static final Column hasCloudCopyColumn = TABLE_BUILDER.integerColumn("media_item_tag_has_cloud_copy");
    public static final Column visibleColumn = TABLE_BUILDER.integerColumn("media_item_tag_visible");

    public static final TableDef TABLE = TABLE_BUILDER.build();

    public static TableDef getTable() {
        return TABLE;
    }

    /**
     * Joins each link to its tag, on tagIdColumn = TagsSchema.tagId.
     */
    public static Join tagJoin() {
        return new Join(TagsSchema.getTable(), tagIdColumn.eq(TagsSchema.tagId));
    }

    /**
     * Joins each link to its media item, on mediaItemIdColumn = MediaColumns.ID.
     */
    public static Join mediaItemJoin() {
        return new Join(MediaColumns.getTable(), mediaItemIdColumn.eq(MediaColumns.ID));
    }
}
