package unnamed;

/**
 * What follows a batch of cloud copies deleted: the account's storage usage is fetched again, so
 * the freed space shows.
 */
public final class FollowUpSyncTask {

    public void run(SyncContext context) {
        new StorageUsageRefresher().createPaint(context);
    }
}
