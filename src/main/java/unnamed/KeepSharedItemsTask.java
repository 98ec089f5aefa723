/*
 * Keeps a shared media item or collection by posting a copy request to the API while the sync lock
 * is held. The HTTP status is mapped to a SyncResult. A notification is shown, and when a key is
 * present, a success flag is published on SharedValueBus. After the locked work ends, createPaint
 * also sends a keep event tagged with the item type.
 */
package unnamed;

import com.brirotix.R;

import java.net.HttpURLConnection;
import java.util.concurrent.locks.Lock;

public class KeepSharedItemsTask implements PaintFactory {

    public final SharedItemInfo shareInfo;

    public KeepSharedItemsTask(SharedItemInfo shareInfo) {
        this.shareInfo = shareInfo;
    }

    @Override
    public SyncResult createPaint(SyncContext syncContext) {
        // notifyDataChanged runs whatever the result, after keepItems has released the lock.
        SyncResult result = keepItems(syncContext);
        notifyDataChanged();
        return result;
    }

    public final SyncResult keepItems(SyncContext syncContext) {
        Lock lock = syncContext.getLock();
        // The lock covers the request and the notification, and the finally block releases it even
        // if either one throws.
        lock.lock();

        try {
            String href;

            // Type 1 copies a single item by its id; any other type copies by collection id.
            if (shareInfo.getType() == 1) {
                AppLog.info("KeepSharedItems", "keeping shared item cloud id = " + shareInfo.getItemId());
                href = "/mediaitems/copy/" + shareInfo.getItemId();
            } else {
                AppLog.info("KeepSharedItems", "keeping shared collection id = " + shareInfo.getCollectionId());
                href = "/collections/copy/" + shareInfo.getCollectionId();
            }
            // For example, item id 42 with share key abc gives
            // "/mediaitems/copy/42?share_key=abc".
            String url = href + "?share_key=" + shareInfo.getShareKey();

            JsonApiResponse<Void> response = syncContext.getApi().post(url, "{}", null);
            int code = response.getStatusCode();

            // Both 200 and 201 count as success.
            if (code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_CREATED) {
                onFinished(syncContext, true);
                return SyncResult.Ok;

            } else if (HttpStatusUtils.isNetworkError(code)) {
                AppLog.warn("KeepSharedItems", "network error: " + response.error);
                onFinished(syncContext, false);
                return SyncResult.NetworkError;

            } else if (HttpStatusUtils.isServerError(code)) {
                AppLog.warn("KeepSharedItems", "server error: " + code);
                onFinished(syncContext, false);
                return SyncResult.ServerError;

            } else {
                AppLog.error("KeepSharedItems", "unexpected response: " + code);
                onFinished(syncContext, false);
                // Other statuses show a failure notification but still return Ok.
                return SyncResult.Ok;
            }

        } finally {
            lock.unlock();
        }
    }

    public final void onFinished(SyncContext syncContext, boolean success) {
        showNotification(syncContext, success);

        if (shareInfo.getKey() != null) {
            // Publishes 1 for success and 0 for failure, but only when the share info has a key.
            SharedValueBus.getInstance().put(shareInfo.getKey(), success ? 1L : 0L);
        }
    }

    public final void showNotification(SyncContext syncContext, boolean success) {
        NotificationBuilder notification = syncContext.getNotifications();

        if (success) {
            notification.success();

            // Long.MIN_VALUE means no single item id; the item id is checked first, then
            // collection, then the plural message.
            if (shareInfo.getItemId() != Long.MIN_VALUE) {
                notification.setText(R.string.shared_keep_item_successful_body_single);
            } else if (shareInfo.isCollection()) {
                notification.setText(R.string.shared_keep_collection_successful_body);
            } else {
                notification.setText(R.string.shared_keep_items_successful_body);
            }

        } else {
            notification.error();

            if (shareInfo.getItemId() != Long.MIN_VALUE) {
                notification.setText(R.string.keep_notification_message_body_failed_one);
            } else if (shareInfo.isCollection()) {
                notification.setText(R.string.shared_keep_collection_failed_body);
            } else if (shareInfo.getType() == 1) {
                notification.setText(R.string.keep_notification_message_body_failed_one);
            } else {
                notification.setText(R.string.keep_notification_message_body_failed_many);
            }
        }

        notification.show();
    }

    public final void notifyDataChanged() {
        ((ActionRequest) ((ActionStep) MediaEvents.getKeepEvent()
                .withLabel(ShareTarget.collection().label))
                .setItemType(shareInfo.getType()))
                .send();
    }
}
