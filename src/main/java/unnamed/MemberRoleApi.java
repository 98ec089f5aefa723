package unnamed;

/**
 * Changes a MiDrive member's role on the server.
 */
public interface MemberRoleApi {

    /**
     * role is "coowner" or "contributor"; the member is the one who joined the drive at
     * joinedAt.
     */
    Completable changeRole(String role, long joinedAt, long groupId);
}
