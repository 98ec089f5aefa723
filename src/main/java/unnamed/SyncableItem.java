package unnamed;

public abstract class SyncableItem extends FlagHolder {
    /**
     * Starts at Long.MIN_VALUE, so it compares lower than any real timestamp.
     */
    public long lastSyncTime = Long.MIN_VALUE;

    @Override
    public <T extends BaseState> void copyTo(T target) {
        super.copyTo(target);
        // The sync time is copied only when the target is also a SyncableItem.
        if (target instanceof SyncableItem) {
            SyncableItem item = (SyncableItem) target;
            item.lastSyncTime = lastSyncTime;
        }
    }
}
