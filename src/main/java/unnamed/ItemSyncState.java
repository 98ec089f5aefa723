/*
 * Sync bookkeeping record whose copy constructor and copyTo carry four counters and timestamps on
 * top of what SyncableItem's copyTo copies.
 */
package unnamed;

public final class ItemSyncState extends SyncableItem {
   public int retryCount;
   public long serverTime;
   public long lastSyncTime2;
   public long localTime;

   public ItemSyncState() {
   }

   public ItemSyncState(ItemSyncState source) {
      source.copyTo(this);
   }

   @Override
   public <T extends BaseState> void copyTo(T target) {
      super.copyTo(target);
      // The four fields are copied only when the target is also an ItemSyncState; any other
      // BaseState target gets just the superclass fields.
      if(target instanceof ItemSyncState) {
         ItemSyncState state = (ItemSyncState)target;
         state.serverTime = this.serverTime;
         state.localTime = this.localTime;
         state.lastSyncTime2 = this.lastSyncTime2;
         state.retryCount = this.retryCount;
      }

   }
}
