/*
 * Writes a list of contributors into the local database as members of the user's local drive. It
 * loads the drive's existing member rows keyed by id, upserts each distinct contributor against
 * its matching row, and then calls deleteRemovedMembers with that same map.
 */
package unnamed;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class ContributorSyncWriter implements DatabaseAction {
    public final long userId;
    public final List<Contributor> contributors;

    public ContributorSyncWriter(long userId, List<Contributor> contributors) {
        this.userId = userId;
        this.contributors = contributors;
    }

    @Override
    public void execute(SQLiteDatabase db, SyncCallback callback) {
        // One ContentValues instance is reused for every upsert in the loop.
        final ContentValues values = new ContentValues();
        final long modifiedOn = MiDriveRepository.getLocalDriveId(db, callback, userId);
        // A contributor with no row in this map is passed to `upsertMember` with a null row.
        final HashMap<Long, MediaItemRow> rowById = MemberSync.loadMembersForDrive(db, modifiedOn);
        final HashSet<Long> ids = new HashSet<>(contributors.size());
        for (final Contributor contributor : contributors) {
            if (contributor == null) continue;
            // Null entries are skipped. For contributors with ids [5, null, 5, 7], only 5 and 7
            // are upserted, once each.
            final Long id = contributor.contributorId;
            // Each contributor is written only once
            if (!ids.add(id)) continue;

            final MediaItemRow row = rowById.get(id);
            MemberSync.upsertMember(db, callback, values, modifiedOn, row, contributor);
        }
        // This runs only after every upsert and receives the map as it was loaded before the loop.
        MemberSync.deleteRemovedMembers(db, callback, rowById);
    }
}
