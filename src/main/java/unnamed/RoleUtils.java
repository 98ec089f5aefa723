/*
 * Only role id 1 counts as the admin role.
 */
package unnamed;

public final class RoleUtils {

    public static final boolean isAdminRole(int roleId) {
        return roleId == 1;
    }
}
