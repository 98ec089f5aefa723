/*
 * A sync step that refreshes the account's product and plan details. It holds the context's lock
 * while fetching product options. The plan details go to account preferences and the user store
 * only while the sync is still running, followed by an update broadcast. Status codes map to
 * SyncResult values, and unexpected codes are logged but reported as Ok.
 */
package unnamed;

import java.util.concurrent.locks.Lock;

public class RefreshProductOptionsAction implements PaintFactory {

    @Override
    public SyncResult createPaint(SyncContext syncContext) {
        // A logged-out session counts as success, so nothing is fetched or stored.
        if (!syncContext.isLoggedIn()) {
            return SyncResult.Ok;
        }

        // The lock is taken before the try, so the finally releases only a lock that was acquired;
        // it is released on every return and on exceptions.
        Lock syncPaint = syncContext.getLock();
        syncPaint.lock();

        try {
            JsonApiResponse<SubscriptionInfo> responseInfo = syncContext.getApi().fetch("/accounts/productOptions", SubscriptionInfo.class, null);
            int statusCode = responseInfo.getStatusCode();
            switch (statusCode) {
                case 200:
                    SubscriptionInfo subscriptionInfo = responseInfo.body;
                    // A 200 with no body falls back to a default SubscriptionInfo, so its default
                    // values are written below.
                    if (subscriptionInfo == null) {
                        subscriptionInfo = new SubscriptionInfo();
                    }

                    AccountPreferences accountPrefs = new AccountPreferences(syncContext.getContext());

                    // If the sync stopped during the request, the response is dropped but the
                    // result is still Ok.
                    if (syncContext.isRunning()) {
                        accountPrefs.setProductName(subscriptionInfo.getCurrentProductName());
                        accountPrefs.setPlanName(subscriptionInfo.getCurrentPlanName());
                        accountPrefs.setPlanInterval(subscriptionInfo.getCurrentInterval());
                        CommonProperties.getUserStore().putPlanName(subscriptionInfo.getCurrentPlanName()).putPlanInterval(subscriptionInfo.getCurrentInterval()).send();

                        AppBroadcaster.getInstance().post("ACTION_STORAGE_INFO_UPDATED");
                    }

                    return SyncResult.Ok;
                default:
                    // Network errors are checked before server errors, so a code matching both is
                    // reported as NetworkError.
                    if (HttpStatusUtils.isNetworkError(statusCode)) {
                        AppLog.warn("RefreshProductOptions", "network error: %s", responseInfo.error);
                        return SyncResult.NetworkError;
                    } else if (HttpStatusUtils.isServerError(statusCode)) {
                        AppLog.warn("RefreshProductOptions", "server error: %d", statusCode);
                        return SyncResult.ServerError;
                    } else {
                        AppLog.error("RefreshProductOptions", "unexpected response: %d", statusCode);
                        return SyncResult.Ok;
                    }
            }
        } finally {
            syncPaint.unlock();
        }
    }
}
