/*
 * Declares the columns of the mi_drive_comments table through one TableBuilder, in the order they
 * are added, and then builds the TableDef that table() returns. Each comment row refers to its
 * drive through a foreign key on the drives table's id column.
 */
package unnamed;

/**
 * Columns of the mi_drive_comments table, one row per comment on a drive or a drive item.
 */
public final class CommentTables {
    public static final TableDef.TableBuilder TABLE_BUILDER = new TableDef.TableBuilder("mi_drive_comments");
    public static final Column ID = TABLE_BUILDER.idColumn("mi_drive_comment_id");
    /** The comment's id in the cloud; null until it is posted. */
    public static final Column REMOTE_ID = TABLE_BUILDER.textColumn("mi_drive_comment_cloud_id");
    /**
     * References DriveQueries.idColumn with delete action CASCADE; this drive link is the only
     * foreign key here, and the media item id is a plain long column.
     */
    public static final Column DRIVE_ID = TABLE_BUILDER.foreignKey("mi_drive_comment_mi_drive_id", DriveQueries.idColumn, ForeignKeyAction.CASCADE);
    public static final Column MEDIA_ITEM_ID = TABLE_BUILDER.longColumn("mi_drive_comment_media_item_id");
    public static final Column USER_ID = TABLE_BUILDER.textColumn("mi_drive_comment_user_id");
    public static final Column TEXT = TABLE_BUILDER.textColumn("mi_drive_comment_message");
    public static final Column CREATED_ON = TABLE_BUILDER.longColumn("mi_drive_comment_created_on");
    public static final Column MODIFIED_ON = TABLE_BUILDER.longColumn("mi_drive_comment_modified_on");
    public static final Column STATE = TABLE_BUILDER.integerColumn("mi_drive_comment_desired_state");
    public static final Column SEND_FAILED = TABLE_BUILDER.integerColumn("mi_drive_comment_failed_state");
    public static final Column SYNCED = TABLE_BUILDER.integerColumn("mi_drive_comment_sync_message");
    public static final Column IS_NEW = TABLE_BUILDER.integerColumn("mi_drive_comment_is_new");
    public static final Column FLAGS = TABLE_BUILDER.integerColumn("mi_drive_comment_flags");
    public static final Column UPLOAD_STATUS = TABLE_BUILDER.integerColumn("mi_drive_comment_upload_status");

    /**
     * Static fields initialize in textual order, so this build call runs after every column call
     * above; a column declared below it would be added to the builder only after build ran.
     */
    public static final TableDef TABLE = TABLE_BUILDER.build();

    public static TableDef table() {
        return TABLE;
    }
}
