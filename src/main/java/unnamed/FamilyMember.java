package unnamed;

/**
 * A MiDrive as stored locally: its row id, its id on the server (null for a drive never synced),
 * its invite key while it is an invitation, and whether the merge is to delete it.
 */
public class FamilyMember {

    public long id;
    public Long remoteId;
    public String inviteKey;
    public boolean isDeleted;
}
