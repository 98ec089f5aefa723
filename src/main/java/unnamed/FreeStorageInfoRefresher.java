package unnamed;

/**
 * Refreshes the account's free storage, which is its capacity less its usage: both come with the
 * storage usage that StorageUsageRefresher fetches, and the screens that show free space reload on
 * its "ACTION_STORAGE_INFO_UPDATED".
 */
public class FreeStorageInfoRefresher extends StorageUsageRefresher {
}
