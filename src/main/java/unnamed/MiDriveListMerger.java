/*
 * Applies a server list of collections and their contributors to the local database as one
 * DatabaseAction. execute first loads the existing drive and member rows. It then upserts each
 * incoming drive and its contributors once, and finally calls deleteRemoved. That step sets flags
 * on the invitation rows and passes both maps to the repository delete steps.
 */
package unnamed;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class MiDriveListMerger implements DatabaseAction {
    public final MiDriveListResponse mediaListsSource;

    public MiDriveListMerger(MiDriveListResponse data) {
        mediaListsSource = data;
    }

    @Override
    public void execute(SQLiteDatabase db, SyncCallback execution) {
        // A null response, null midrives or null list all become an empty list, so nothing is
        // upserted but deleteRemoved still runs.
        PlaylistCollection source = mediaListsSource != null ? mediaListsSource.midrives : null;
        List<MediaCollection> driveList = source != null ? source.mediaLists : null;
        if (driveList == null) {
            driveList = Collections.emptyList();
        }

        AppLog.info("MergeMiDriveListResponse", "midrive list count=%s", driveList.size());


        ContentValues cv = new ContentValues();

        HashMap<Long, FamilyMember> existingDrives = MiDriveRepository.loadDrives(db);
        HashSet<Long> updatedDrivesIds = new HashSet<>(driveList.size());
        HashMap<String, MediaItemRow> existingMembers = MemberSync.loadMembersByName(db);
        HashSet<String> updatedMemberKeys = new HashSet<>(10 * driveList.size());
        for (MediaCollection drive : driveList) {
            if (drive == null) {
                continue;
            }

            long localDriveId;

            Long serverId = drive.collectionId;
            // Only the first drive with a given collectionId is written; a later duplicate is
            // skipped along with its contributors. A null collectionId counts as one id like any
            // other.
            if (updatedDrivesIds.add(serverId)) {
                localDriveId = MiDriveRepository.upsertDrive(db, execution, cv, existingDrives.get(serverId), drive, null, 1);
            } else {
                continue; // already processed
            }


            List<Contributor> members = drive.contributors;
            if (members == null) {
                members = Collections.emptyList();
            }

            for (Contributor member : members) {
                if (member == null) {
                    continue;
                }

                // Joins the local drive id and contributor id, so 42 and 7 give "42/7". The same
                // string drops repeats within this response and looks up the existing member row.
                String key = localDriveId + "/" + member.contributorId;
                if (updatedMemberKeys.add(key)) {
                    MemberSync.upsertMember(db, execution, cv, localDriveId, existingMembers.get(key), member);
                }
            }
        }

        // An invitation is not in this list, but the invites refresh's: it stays with its members.
        deleteRemoved(db, execution, existingDrives, existingMembers, true);
    }

    /**
     * Keeps the invitations (the drives with an invite key) if keepInvitations, else the other
     * drives, with their members; deletes the drives and members that no upsert marked.
     */
    public static void deleteRemoved(SQLiteDatabase db, SyncCallback execution, HashMap<Long, FamilyMember> existingDrives,
                                     HashMap<String, MediaItemRow> existingMembers, boolean keepInvitations) {
        HashSet<Long> updatedMiDriveIds = new HashSet<>(existingDrives.size());
        for (FamilyMember driveEntry : existingDrives.values()) {
            // With keepInvitations true, drives without an inviteKey are skipped, and those with
            // one get isDeleted set and their id collected; false reverses the split.
            if ((driveEntry.inviteKey == null) == keepInvitations) {
                continue;
            }

            driveEntry.isDeleted = true;
            updatedMiDriveIds.add(driveEntry.id);
        }

        for (MediaItemRow memberVal : existingMembers.values()) {
            // Members whose dateAdded equals a collected drive id get the same flag as their
            // drive.
            if (updatedMiDriveIds.contains(memberVal.dateAdded)) {
                memberVal.isDeleted = true;
            }
        }

        // Drives are passed on before members, and only after every flag has been set.
        MiDriveRepository.deleteRemovedDrives(db, execution, existingDrives);
        MemberSync.deleteRemovedMembers(db, execution, existingMembers);
    }
}
