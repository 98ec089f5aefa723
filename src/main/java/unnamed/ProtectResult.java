package unnamed;

/**
 * The outcome of protecting media items, as posted for the result screen.
 */
public class ProtectResult {

    public final int count;
    public final boolean completed;
    public final boolean notify;
    public final boolean removableLocalCopies;

    public ProtectResult(int count, boolean completed, boolean notify, boolean removableLocalCopies) {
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
