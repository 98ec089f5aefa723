package unnamed;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.List;

/**
 * Stores the drives the user is invited to, marked as invitations, so that they show as
 * pending MiDrives, and deletes the stored invitations the server no longer lists.
 */
public class InvitesUpdate implements DatabaseAction {

    /**
     * The drive state of an invitation not yet accepted.
     */
    public static final int STATE_INVITED = 2;

    public final InvitesPayload payload;

    public InvitesUpdate(InvitesPayload payload) {
        this.payload = payload;
    }

    @Override
    public void execute(SQLiteDatabase db, SyncCallback execution) {
        List<MediaCollection> drives = payload != null && payload.invites != null ? payload.invites.mediaLists : null;
        if (drives == null) {
            return;
        }
        ContentValues values = new ContentValues();
        HashMap<Long, FamilyMember> existingDrives = MiDriveRepository.loadDrives(db);
        HashMap<String, MediaItemRow> existingMembers = MemberSync.loadMembersByName(db);
        for (MediaCollection drive : drives) {
            if (drive != null) {
                long driveId = MiDriveRepository.upsertDrive(db, execution, values, existingDrives.get(drive.collectionId), drive, null, STATE_INVITED);
                // The members too, keyed as MiDriveListMerger keys them: the invite's notification
                // names the owner from them.
                if (drive.contributors != null) {
                    for (Contributor member : drive.contributors) {
                        if (member != null) {
                            MemberSync.upsertMember(db, execution, values, driveId, existingMembers.get(driveId + "/" + member.contributorId), member);
                        }
                    }
                }
            }
        }

        // The list is the whole of the user's invitations: a stored one it lacks was withdrawn, and
        // goes with its members. The other drives are /familydrive/all's, and stay with theirs.
        MiDriveListMerger.deleteRemoved(db, execution, existingDrives, existingMembers, false);
    }
}
