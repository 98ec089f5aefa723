package unnamed;

public abstract class SyncableItem extends FlagHolder {
    /**
     * Starts at Long.MIN_VALUE, so it compares lower than any real timestamp.
     */
    public long lastSyncTime = Long.MIN_VALUE;
    /**
     * The item's cloud id, Long.MIN_VALUE while it has none.
     */
    public long cloudId = Long.MIN_VALUE;

    @Override
    public <T extends BaseState> void copyTo(T target) {
        super.copyTo(target);
        // The sync time and cloud id are copied only when the target is also a SyncableItem.
        if (target instanceof SyncableItem) {
            SyncableItem item = (SyncableItem) target;
            item.lastSyncTime = lastSyncTime;
            item.cloudId = cloudId;
        }
    }
}
