package unnamed;

import com.brirotix.app.AppActivity;

/**
 * An action that waits in the {@link PendingActionQueue} until an activity can run it for a
 * logged-in user.
 */
public abstract class ActivityAction {

    /**
     * Runs the action in the activity; true when it is handled and leaves the queue.
     */
    public abstract boolean perform(AppActivity activity);

    /**
     * Runs the action only once the user is logged in; until then it stays queued.
     */
    public boolean tryRun(UserState userState, AppActivity activity) {
        if (!userState.getFlags().isLoggedIn()) {
            return false;
        }
        return perform(activity);
    }
}
