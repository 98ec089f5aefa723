/*
 * Declares the mi_drive_members table by adding each column in turn to one shared TableBuilder.
 * Static fields start in textual order, so the schema is built only after every column above it
 * exists. newQuery joins the member rows to the drive table on the drive id.
 */
package unnamed;

public final class DriveMemberTable {

    public static final TableDef.TableBuilder table = new TableDef.TableBuilder("mi_drive_members");

    public static final Column idColumn = table.idColumn("mi_drive_member_id");

    public static final Column cloudIdColumn = table.longColumn("mi_drive_member_cloud_id");

    /**
     * References DriveQueries.idColumn with the CASCADE foreign-key action.
     */
    public static final Column driveIdColumn =
        table.foreignKey("mi_drive_member_mi_drive_id", DriveQueries.idColumn, ForeignKeyAction.CASCADE);

    public static final Column userIdColumn = table.textColumn("mi_drive_member_user_id");

    public static final Column displayNameColumn = table.textColumn("mi_drive_member_display_name");

    public static final Column roleColumn = table.textColumn("mi_drive_member_role");

    public static final Column avatarIdColumn = table.integerColumn("mi_drive_member_avatar_id");

    public static final Column avatarUrlColumn = table.textColumn("mi_drive_member_avatar_url");

    public static final Column acceptedOnColumn = table.longColumn("mi_drive_member_accepted_on");

    public static final Column lastAccessColumn = table.longColumn("mi_drive_member_last_access");

    public static final Column syncRoleColumn = table.longColumn("mi_drive_member_sync_role");

    /**
     * Must stay after every column declaration, because a column added after build() would be left
     * out of this schema.
     */
    public static final TableDef schema = table.build();

    public static Join newQuery() {
        // Joins on the drive table's id equal to this table's drive id, so each row pairs a member
        // with its drive.
        return new Join(DriveQueries.getTable(), DriveQueries.idColumn.eq(driveIdColumn));
    }

    public static TableDef getSchema() {
        return schema;
    }
}
