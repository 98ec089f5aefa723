package unnamed;

/**
 * The outcome of protecting media items, as posted for the result screen.
 */
public class ProtectResult {

    public final int count;
    public final boolean completed;
    public final boolean notify;
    public final boolean removableLocalCopies;

    /**
     * The task posts (0, false, true, false) when no protected collection is set up yet, and
     * (count, true, false, unprocessed) after protecting: a done protect is told in a notification,
     * an unconfigured one goes on to the setup screen.
     */
    public ProtectResult(int count, boolean notify, boolean completed, boolean removableLocalCopies) {
        this.count = count;
        this.completed = completed;
        this.notify = notify;
        this.removableLocalCopies = removableLocalCopies;
    }

    public int getCount() {
        return count;
    }

    public boolean isCompleted() {
        return completed;
    }

    /**
     * Whether the user is told in a notification.
     */
    public boolean shouldNotify() {
        return notify;
    }

    public boolean canRemoveLocalCopies() {
        return removableLocalCopies;
    }
}
