/*
 * Reads one row of DriveMemberTable through the CursorReader base and exposes each column through
 * the ItemInfo2 getters or extra accessors. Each getter reads exactly one column, and the getter
 * names do not always match the column names. For example, getDurationMillis returns the last
 * access column and getTitle returns the avatar URL.
 */
package unnamed;

public class FileRecord extends CursorReader<FileRecord> implements ItemInfo2 {

    public FileRecord(Column[] cols) {
        super(DriveMemberTable.getSchema(), cols);
    }

    @Override
    public long getDurationMillis() {
        return getLong(DriveMemberTable.lastAccessColumn);
    }

    @Override
    public String getTitle() {
        return getString(DriveMemberTable.avatarUrlColumn);
    }

    @Override
    public int getCount() {
        return getInt(DriveMemberTable.roleColumn);
    }

    public long getParentId() {
        return getLong(DriveMemberTable.cloudIdColumn);
    }

    @Override
    public Long getStartTime() {
        // Nullable read, so this getter and getEndTime can return null where the long getters
        // cannot.
        return getNullableLong(DriveMemberTable.userIdColumn);
    }

    @Override
    public long getSizeBytes() {
        return getLong(DriveMemberTable.acceptedOnColumn);
    }

    @Override
    public long getId() {
        return getLong(DriveMemberTable.idColumn);
    }

    public long getCreatedTime() {
        return getLong(DriveMemberTable.driveIdColumn);
    }

    public boolean isShared() {
        // Any non-zero sync role counts as shared.
        return getInt(DriveMemberTable.syncRoleColumn) != 0;
    }

    @Override
    public Long getEndTime() {
        return getNullableLong(DriveMemberTable.avatarIdColumn);
    }

    @Override
    public String getDescription() {
        return getString(DriveMemberTable.displayNameColumn);
    }
}
