/*
 * Both blocks and restricts whenever the shared user state reports that the user is not logged in.
 */
package unnamed;

public class ConnectivityChecker extends BasePolicy {
    public final UserState state = UserState.getInstance();

    @Override
    public boolean isBlocked() {
        return !state.getFlags().isLoggedIn();
    }

    @Override
    public boolean isRestricted() {
        return !state.getFlags().isLoggedIn();
    }
}
