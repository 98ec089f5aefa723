package unnamed;

/**
 * A drive member whose role the user changed: the member and the new role.
 */
public interface RoleChangedInfo {

    long getMemberId();

    int getRole();
}
