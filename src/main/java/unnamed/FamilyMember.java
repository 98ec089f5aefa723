package unnamed;

/**
 * A MiDrive as stored locally: its row id, its id on the server (null for a drive never synced)
 * and whether the merge is to delete it.
 */
public class FamilyMember {

    public long id;
    public Long remoteId;
    public boolean isDeleted;
}
