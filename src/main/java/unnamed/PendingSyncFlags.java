package unnamed;

/**
 * Bit tests on a media item's sync_flags, the local changes still to be sent: 2 a favorite change
 * (UpgradeV29 moves media_item_sync_favorite there).
 */
public final class PendingSyncFlags {
   public static boolean isFavoritePending(int localChanges) {
      return (localChanges & 2) == 2;
   }

   /**
    * Tests sync_flags too: 32 a protect or unprotect still to be sent, the bit that
    * SyncProtectMediaItems and SyncUnprotectMediaItems select on and clear.
    */
   public static boolean isHiddenPending(int localChanges) {
      return (localChanges & 32) == 32;
   }
}
