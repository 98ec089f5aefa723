package unnamed;

import android.content.ContentResolver;
import android.net.Uri;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Collects what a database action changed while its transaction runs. Nothing is announced until
 * the transaction commits; then each changed uri is notified once and each task type is submitted
 * once, in the order they were first recorded.
 */
public final class SyncCallback {

    public final SyncManager syncManager;
    public final Set<Uri> changedUris = new LinkedHashSet<>();
    public final Set<ItemType> changedTypes = new LinkedHashSet<>();

    public SyncCallback(SyncManager syncManager) {
        this.syncManager = syncManager;
    }

    /**
     * The app user whose database the transaction runs on.
     */
    public long getUserId() {
        return syncManager.getActiveUserId();
    }

    public <T> T getService(Class<T> clazz) {
        return syncManager.getService(clazz);
    }

    /**
     * The owner id a media row stores for a server account: -1 for the signed-in user, whose
     * items count as their own, the account id for anyone else.
     */
    public long getLocalAccountId(long accountId) {
        return accountId == syncManager.getActiveCloudId() ? -1L : accountId;
    }

    /**
     * The user id a drive member or comment row stores for a server account, as
     * getLocalAccountId gives it; null stays null.
     */
    public Long resolveUserId(Long accountId) {
        return accountId == null ? null : getLocalAccountId(accountId);
    }

    public void notifyChange(Uri uri) {
        changedUris.add(uri);
    }

    /**
     * The tasks of this type are submitted once the changes are committed, so that they read the
     * new rows.
     */
    public void notifyItemType(ItemType type) {
        changedTypes.add(type);
    }

    public void dispatch(ContentResolver resolver) {
        for (Uri uri : changedUris) {
            resolver.notifyChange(uri, null, false);
        }
        for (ItemType type : changedTypes) {
            syncManager.submitTask(type);
        }
        changedUris.clear();
        changedTypes.clear();
    }
}
