package unnamed;

/**
 * A member of a MiDrive as the server lists it.
 */
public class Contributor implements JsonConvertible {

    public static final int ROLE_OWNER = 0;
    public static final int ROLE_COOWNER = 1;
    public static final int ROLE_CONTRIBUTOR = 2;

    public Long contributorId;
    public Long accountId;
    public String displayName;
    public Long avatarFileId;
    public String avatarImageUrl;
    public long acceptedOn;
    public long lastAccess;
    public String role;

    /**
     * The role as stored locally: "owner" and "coowner" map to their codes, anything else is a
     * contributor.
     */
    public int getRole() {
        if ("owner".equals(role)) {
            return ROLE_OWNER;
        }
        if ("coowner".equals(role)) {
            return ROLE_COOWNER;
        }
        return ROLE_CONTRIBUTOR;
    }
}
