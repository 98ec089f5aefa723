/*
 * A mutable record of an item's state that supports copying: copyTo first lets the parent copy its
 * own fields, then, only when the target is also a StateSnapshot, overwrites lastSyncTime and
 * every field declared here.
 */
package unnamed;

public final class StateSnapshot extends SyncableItem {
    /**
     * Long.MIN_VALUE is the starting value until a time is set or copied in.
     */
    public long timestamp = Long.MIN_VALUE;
    public String title;
    public long length;
    public int type;
    public int status;
    public int priority;
    public String label;

    //region Instantiation
    public StateSnapshot() {
        super();
    }

    @SuppressWarnings("unused")
    public StateSnapshot(StateSnapshot copy) {
        // Fills this new object by running copy's copyTo on it, so a null copy throws
        // NullPointerException.
        copy.copyTo(this);
    }
    //endregion Instantiation

    @Override
    public <T extends BaseState> void copyTo(T other) {
        super.copyTo(other);

        if (other instanceof StateSnapshot) {
            StateSnapshot otherState = (StateSnapshot) other;
            otherState.lastSyncTime = lastSyncTime;
            otherState.timestamp = timestamp;
            otherState.title = title;
            otherState.length = length;
            otherState.type = type;
            otherState.status = status;
            otherState.priority = priority;
            otherState.label = label;
        }
    }
}
