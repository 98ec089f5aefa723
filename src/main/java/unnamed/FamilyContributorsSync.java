package unnamed;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Responsible for synchronizing family catalog by saving
 * family information and contributors to the database.
 */
public class FamilyContributorsSync implements DatabaseAction {

    public final long ownerId;

    public final ApiJsonResponse familyContext;

    /**
     * Stays 0 when the response has no family drive.
     */
    public long familyId;

    /**
     * One ContentValues is shared by every upsert this action makes.
     */
    public ContentValues values = new ContentValues();

    public FamilyContributorsSync(long ownerId, ApiJsonResponse familyContext) {
        this.ownerId = ownerId;
        this.familyContext = familyContext;
    }

    @Override
    public void execute(SQLiteDatabase database, SyncCallback callback) {
        HashMap<Long, FamilyMember> hostByRemoteId = MiDriveRepository.loadDrives(database, ownerId);

        // If current response contains a family record, insert/update it
        if (familyContext != null && familyContext.familydrive != null) {
            // Contributors are stored with the database id of the drive
            FamilyMember host = hostByRemoteId.get(ownerId);
            familyId = MiDriveRepository.upsertDrive(database, callback, this.values, host, familyContext.familydrive, null, 4);
            saveContributors(database, callback, familyId, familyContext.familydrive);
        }

        // This runs even when the response has no family drive.
        MiDriveRepository.deleteRemovedDrives(database, callback, hostByRemoteId);
    }

    public long getFamilyId() {
        return familyId;
    }

    public final void saveContributors(SQLiteDatabase database, SyncCallback callback, long familyDriveId, MediaCollection family) {
        List<Contributor> contributors = (family != null) ? family.contributors : null;
        // A null family or contributor list is handled as an empty list, and the delete step below
        // still runs.
        if (contributors == null) {
            contributors = Collections.emptyList();
        }

        HashMap<Long, MediaItemRow> contributorLookup = MemberSync.loadMembersForDrive(database, familyDriveId);

        // Null entries and repeated contributor ids are skipped
        HashSet<Long> processed = new HashSet<>(contributors.size());
        // processed.add returns false for an id already seen, so only the first entry with a given
        // id is saved.
        for (Contributor contributor : contributors) {
            if (contributor == null || !processed.add(contributor.contributorId)) {
                // Skip empty contributors or those already added
                continue;
            }
            // A contributor not stored yet gets null from the lookup.
            MemberSync.upsertMember(database, callback, this.values, familyDriveId, contributorLookup.get(contributor.contributorId), contributor);
        }

        // Remove any records left after processing from database
        MemberSync.deleteRemovedMembers(database, callback, contributorLookup);
    }
}
