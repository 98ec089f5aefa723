/*
 * Declares the mi_drives table once, at class load, through a TableBuilder. Each column is a
 * static Column field, and the built TableDef is what readers such as DriveRow are created
 * against. Static fields initialize in textual order, so TABLE_DEFINITION is built only after
 * every column above it has been created on the builder. join and itemsClause give ready-made
 * joins to the signed-in user's member row and to the cover media item, and query opens a select
 * on a given database.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

/**
 * Columns of the mi_drives table, one row per shared drive.
 */
public final class DriveQueries {
    /**
     * Every column below is created by a call on this builder as its field initializes.
     */
    public static final TableDef.TableBuilder TABLE_BUILDER = new TableDef.TableBuilder("mi_drives");
    public static final Column idColumn = TABLE_BUILDER.idColumn("mi_drive_id");
    public static final Column cloudIdColumn = TABLE_BUILDER.longColumn("mi_drive_cloud_id");
    public static final Column desiredStateColumn = TABLE_BUILDER.integerColumn("mi_drive_desired_state");
    public static final Column syncInfoColumn = TABLE_BUILDER.integerColumn("mi_drive_sync_info");
    /** 1 while a name the user gave the drive waits for MiDriveRenameTask to send it. */
    public static final Column syncNameColumn = TABLE_BUILDER.integerColumn("mi_drive_sync_name");
    public static final Column ownerIdColumn = TABLE_BUILDER.longColumn("mi_drive_owner_id");
    public static final Column nameColumn = TABLE_BUILDER.textColumn("mi_drive_name");
    public static final Column createdOnColumn = TABLE_BUILDER.longColumn("mi_drive_created_on");
    public static final Column countColumn = TABLE_BUILDER.integerColumn("mi_drive_total_count");
    public static final Column photoCountColumn = TABLE_BUILDER.integerColumn("mi_drive_photo_count");
    public static final Column videoCountColumn = TABLE_BUILDER.integerColumn("mi_drive_video_count");
    public static final Column stateColumn = TABLE_BUILDER.integerColumn("mi_drive_state");
    public static final Column columnsCountColumn = TABLE_BUILDER.integerColumn("mi_drive_columns_count");
    public static final Column coverMediumUrlColumn = TABLE_BUILDER.textColumn("mi_drive_cover_medium_url");
    public static final Column coverLargeUrlColumn = TABLE_BUILDER.textColumn("mi_drive_cover_large_url");
    public static final Column inviteKeyColumn = TABLE_BUILDER.textColumn("mi_drive_invite_key");
    public static final Column unseenCommentsColumn = TABLE_BUILDER.integerColumn("mi_drive_unseen_comments");
    public static final Column locallyViewedCommentsColumn = TABLE_BUILDER.integerColumn("mi_drive_locally_viewed_comments");
    public static final Column unseenItemsColumn = TABLE_BUILDER.integerColumn("mi_drive_unseen_items");
    public static final Column locallyViewedItemsColumn = TABLE_BUILDER.integerColumn("mi_drive_locally_viewed_items");
    public static final Column itemsReceiveTimeColumn = TABLE_BUILDER.longColumn("mi_drive_items_receive_time");
    public static final Column syncItemsAccessInfoColumn = TABLE_BUILDER.integerColumn("mi_drive_sync_items_access_info");
    public static final Column versionColumn = TABLE_BUILDER.integerColumn("layout_version");
    public static final Column styleColumn = TABLE_BUILDER.longColumn("mi_drive_style_id");
    public static final Column defaultStyleIdColumn = TABLE_BUILDER.longColumn("default_style_id");
    public static final Column defaultTextCardStyleIdColumn = TABLE_BUILDER.longColumn("default_text_card_style_id");
    public static final Column defaultPageCardStyleIdColumn = TABLE_BUILDER.longColumn("default_page_style_id");
    /**
     * itemsClause matches media items on this id, so only drives that have a cover item survive
     * that join.
     */
    public static final Column coverMediaItemIdColumn = TABLE_BUILDER.longColumn("cover_media_item_id");
    /**
     * The stored cover position bytes, which DriveRow returns from getThumbnail.
     */
    public static final Column coverPositionColumn = TABLE_BUILDER.blobColumn("cover_position");
    public static final Column startDateColumn = TABLE_BUILDER.longColumn("auto_add_start_date");
    public static final Column endDateColumn = TABLE_BUILDER.longColumn("auto_add_end_date");
    public static final Column syncFlagsColumn = TABLE_BUILDER.integerColumn("sync_flags");

    /**
     * Must stay after all column fields, because a column declared below it would be created only
     * after build() had already run.
     */
    public static final TableDef TABLE_DEFINITION = TABLE_BUILDER.build();

    public static TableDef getTable() {
        return TABLE_DEFINITION;
    }

    /**
     * Joins each drive to the signed-in user's membership, the member row whose user id is -1, so
     * that queries can read the user's role in the drive.
     */
    public static Join join() {
        return new Join(DriveMemberTable.getSchema(), DriveMemberTable.driveIdColumn.eq(idColumn)
                .and(DriveMemberTable.userIdColumn.eq(-1L)));
    }

    /**
     * Joins each drive to the media item that is its cover; drives without a cover item drop out.
     */
    public static Join itemsClause() {
        return new Join(MediaColumns.getTable(), MediaColumns.ID.eq(coverMediaItemIdColumn));
    }

    /**
     * Selects from this table alone, and media or member columns need one of the joins above.
     */
    public static SelectQuery query(SQLiteDatabase db) {
        return TABLE_DEFINITION.select(db);
    }
}
