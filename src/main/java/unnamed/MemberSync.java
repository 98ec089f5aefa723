/*
 * Syncs drive member rows in the local database against a remote member list. The load methods
 * read rows that have a cloud id into MediaItemRow records, keyed either by a combined string or
 * by one field. upsertMember inserts a missing member, or writes only the changed columns, and
 * sets isDeleted on each matched record. deleteRemovedMembers then deletes the rows whose
 * isDeleted is still false. A sync therefore calls upsertMember for every remote member, passing
 * records from one map, before calling deleteRemovedMembers with that same map.
 */
package unnamed;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;

public class MemberSync {
    public static void deleteRemovedMembers(SQLiteDatabase database, SyncCallback callback, HashMap<?, MediaItemRow> members) {
        // Collects the row ids (held in title) of every record not matched in this pass as a
        // comma-separated list. It stays null when all records were matched, so nothing is
        // deleted.
        StringBuilder ids = null;
        for (MediaItemRow member : members.values()) {
            if (!member.isDeleted) {
                if (ids == null) {
                    ids = new StringBuilder(member.title);
                } else {
                    ids.append(',');
                    ids.append(member.title);
                }
            }
        }

        if (ids != null) {
            // title holds String.valueOf(item.getId()) from the load methods and is pasted
            // straight into the IN clause. One notification covers the whole delete.
            new QueryBuilder().whereRaw("mi_drive_member_id IN (" + ids.toString() + ")").deleteFromTable(database, "mi_drive_members");
            callback.notifyChange(CollectionSortColumns.DRIVE_MEMBERS.uri);
        }
    }

    public static HashMap<String, MediaItemRow> loadMembersByName(SQLiteDatabase database) {
        HashMap<String, MediaItemRow> members = new HashMap<>();
        // Only rows with a cloud id are loaded.
        DriveMemberTable.getSchema().select(database).where(DriveMemberTable.cloudIdColumn.isNotNull())
                .observeList(new FileRecord(DriveMemberTable.getSchema().getColumns())).forEach(item -> {
            // Record fields act as slots for member columns, as upsertMember's comparisons show:
            // title holds the row id, parentId the user id, location the display name, type the
            // role, isFavorite a shared flag, serverId the avatar id, tagsJson the avatar URL, and
            // flagsA and flagsB the accepted-on and last-access values.
            MediaItemRow existingRow = new MediaItemRow();
            existingRow.title = String.valueOf(item.getId());
            existingRow.dateAdded = item.getCreatedTime();
            existingRow.dateModified = item.getParentId();
            existingRow.parentId = item.getStartTime();
            existingRow.location = item.getDescription();
            existingRow.type = item.getCount();
            existingRow.isFavorite = item.isShared();
            existingRow.serverId = item.getEndTime();
            existingRow.tagsJson = item.getTitle();
            existingRow.flagsA = item.getSizeBytes();
            existingRow.flagsB = item.getDurationMillis();
            // Key is the created-time and parent-id values joined by "/". Rows with the same pair
            // overwrite each other, so the last one read wins.
            members.put(existingRow.dateAdded +"/" + existingRow.dateModified, existingRow);
        });
        return members;
    }

    public static HashMap<Long, MediaItemRow> loadMembersForDrive(SQLiteDatabase database, long driveId) {
        HashMap<Long, MediaItemRow> members = new HashMap<>();
        DriveMemberTable.getSchema().select(database).where(DriveMemberTable.cloudIdColumn.isNotNull().and(DriveMemberTable.driveIdColumn.eq(driveId)))
                .observeList(new FileRecord(DriveMemberTable.getSchema().getColumns())).forEach(item -> {
            MediaItemRow existingRow = new MediaItemRow();
            existingRow.title = String.valueOf(item.getId());
            existingRow.dateAdded = item.getCreatedTime();
            existingRow.dateModified = item.getParentId();
            existingRow.parentId = item.getStartTime();
            existingRow.location = item.getDescription();
            existingRow.type = item.getCount();
            existingRow.isFavorite = item.isShared();
            existingRow.serverId = item.getEndTime();
            existingRow.tagsJson = item.getTitle();
            existingRow.flagsA = item.getSizeBytes();
            existingRow.flagsB = item.getDurationMillis();
            // Keyed by dateModified, which holds the getParentId value, within one drive;
            // duplicates overwrite.
            members.put(existingRow.dateModified, existingRow);
        });
        return members;
    }

    public static void upsertMember(SQLiteDatabase database, SyncCallback callback, ContentValues values, long driveId, MediaItemRow user, Contributor member) {
        Long userId = callback.resolveUserId(member.accountId);
        String displayName = member.displayName;
        Long avatarFileId = member.avatarFileId;
        String avatarUrl = member.avatarImageUrl;
        long acceptedOn = member.acceptedOn;
        long lastAccess = member.lastAccess;
        int role = member.getRole();
        // values is reused across calls, so it is cleared first; afterwards it holds only the
        // columns to write.
        values.clear();

        // Drive and cloud ids are written only on insert; an existing row keeps its own.
        if (user == null) {
            values.put("mi_drive_member_mi_drive_id", driveId);
            values.put("mi_drive_member_cloud_id", member.contributorId);
        }
        if (user == null || !PrimitiveArrayUtils.areEqual(user.parentId, userId)) {
            values.put("mi_drive_member_user_id", userId);
        }
        if (user == null || !NullSafeStrings.areEqual(user.location, displayName)) {
            values.put("mi_drive_member_display_name", displayName);
        }
        // When the stored isFavorite (shared) flag is true, the stored role is never replaced by
        // the remote role.
        if (user == null || (!user.isFavorite && user.type != role)) {
            values.put(DriveMemberTable.roleColumn.getName(), role);
        }
        if (user == null || !PrimitiveArrayUtils.areEqual(user.serverId, avatarFileId)) {
            values.put("mi_drive_member_avatar_id", avatarFileId);
        }
        if (user == null || !NullSafeStrings.areEqual(user.tagsJson, avatarUrl)) {
            values.put("mi_drive_member_avatar_url", avatarUrl);
        }
        if (user == null || user.flagsA != acceptedOn) {
            values.put("mi_drive_member_accepted_on", acceptedOn);
        }
        if (user == null || user.flagsB != lastAccess) {
            values.put("mi_drive_member_last_access", lastAccess);
        }

        if (user == null) {
            // insertOrThrow throws SQLException on failure instead of returning -1.
            database.insertOrThrow("mi_drive_members", null, values);
            callback.notifyChange(CollectionSortColumns.DRIVE_MEMBERS.uri);
        } else {
            // Marks the record as seen even when nothing changed, so deleteRemovedMembers keeps
            // its row.
            user.isDeleted = true;
            // The update and its notification happen only when at least one column differed.
            if (values.size() != 0) {
                database.update("mi_drive_members", values, "mi_drive_member_id=?", new String[]{user.title});
                callback.notifyChange(CollectionSortColumns.DRIVE_MEMBERS.uri);
            }
        }
    }

}
