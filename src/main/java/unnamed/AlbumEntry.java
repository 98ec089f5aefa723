package unnamed;

import android.database.Cursor;

import java.util.Date;

/**
 * One member of a shared drive, as stored in the drive members table: who the user is, the
 * name and picture shown for them, their role in the drive and when they last used it. The row
 * whose member id is -1 is the signed-in user.
 */
public class AlbumEntry {

    /**
     * The columns that the constructor reads through a FileRecord.
     */
    public static final Column[] PROJECTION = {
            DriveMemberTable.idColumn,
            DriveMemberTable.cloudIdColumn,
            DriveMemberTable.driveIdColumn,
            DriveMemberTable.userIdColumn,
            DriveMemberTable.displayNameColumn,
            DriveMemberTable.roleColumn,
            DriveMemberTable.avatarIdColumn,
            DriveMemberTable.avatarUrlColumn,
            DriveMemberTable.acceptedOnColumn,
            DriveMemberTable.lastAccessColumn,
            DriveMemberTable.syncRoleColumn
    };

    public long id;
    public long cloudId;
    public long driveId;
    public Long memberId;
    public String name;
    public int accessLevel;
    public Long avatarId;
    public String avatarUrl;
    public long acceptedOn;
    public long lastAccess;
    public boolean shared;

    public AlbumEntry() {
    }

    public AlbumEntry(FileRecord record) {
        this.id = record.getId();
        this.cloudId = record.getParentId();
        this.driveId = record.getCreatedTime();
        this.memberId = record.getStartTime();
        this.name = record.getDescription();
        this.accessLevel = record.getCount();
        this.avatarId = record.getEndTime();
        this.avatarUrl = record.getTitle();
        this.acceptedOn = record.getSizeBytes();
        this.lastAccess = record.getDurationMillis();
        this.shared = record.isShared();
    }

    /**
     * Reads the current row of a cursor queried with PROJECTION.
     */
    public static AlbumEntry fromCursor(Cursor cursor) {
        return new AlbumEntry(new FileRecord(PROJECTION).apply(cursor));
    }

    /**
     * A member as the server lists a drive's contributors; it has no local row yet.
     */
    public static AlbumEntry fromContributor(Contributor contributor) {
        AlbumEntry entry = new AlbumEntry();
        entry.cloudId = contributor.contributorId != null ? contributor.contributorId : 0L;
        entry.memberId = contributor.accountId;
        entry.name = contributor.displayName;
        entry.accessLevel = contributor.getRole();
        entry.avatarId = contributor.avatarFileId;
        entry.avatarUrl = contributor.avatarImageUrl;
        entry.acceptedOn = contributor.acceptedOn;
        entry.lastAccess = contributor.lastAccess;
        return entry;
    }

    public long getCloudId() {
        return cloudId;
    }

    public Long getMemberId() {
        return memberId;
    }

    public String getName() {
        return name;
    }

    public int getAccessLevel() {
        return accessLevel;
    }

    /**
     * The cloud item that holds the member's picture; null when they have none.
     */
    public Long getItemId() {
        return avatarId;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    /**
     * When the member last opened the drive; null when never.
     */
    public Date getLastActivity() {
        return lastAccess != 0 ? new Date(lastAccess) : null;
    }

    public boolean isThumbnailShown() {
        return memberId != null && avatarId != null;
    }
}
