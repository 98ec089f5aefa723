package unnamed;

import android.content.Context;

import java.util.EnumMap;
import java.util.Map;

/**
 * This class accepts push messages,
 * transforms them into new tasks or simply
 * notifies listeners.
 * @see PushMessageDispatcher.Holder
 */
public class PushMessageDispatcher {
    // An instance of sync operation dispatcher
    public SyncManager taskQueue;
    // Store used by message router
    public final NavigationRouter eventStore;
    /**
     * One listener per type; a later put for the same type replaces the earlier one.
     */
    public final Map<NotificationType, ResultCallback<ResolvedPushMessage>> listeners =
            new EnumMap<>(NotificationType.class);

    public static PushMessageDispatcher getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Messages the router resolves become in-app notifications; only unresolved ones reach listeners, and
     * types without a listener are dropped.
     */
    public void dispatch(final ResolvedPushMessage message) {
        final NotificationType type = NotificationType.fromType(message.type);
        final BackEvent event = eventStore.dispatch(message);
        if (event != null) {
            ServiceLocator.from(ContextHolder.getAppContext()).getNotificationController().post(event);
        } else {
            notifyListeners(type, message);
        }
    }

    public final void notifyListeners(final NotificationType type, final ResolvedPushMessage data) {
        final ResultCallback<ResolvedPushMessage> listener = listeners.get(type);
        if (listener != null)
            listener.onResult(data);
    }

    /**
     * Lazy initialize.
     * Will be {@code initialized} on first {@link #getInstance()} call.
     */
    public static class Holder {
        /**
         * Class initialization runs once, on the first getInstance call, so a single instance is
         * created.
         */
        public static PushMessageDispatcher INSTANCE = new PushMessageDispatcher();
    }

    public PushMessageDispatcher() {
        // AppContext must be available when getInstance is first called.
        final Context context = ContextHolder.getAppContext();
        this.taskQueue = ServiceLocator.from(context).getSyncManager();
        this.eventStore = new NavigationRouter(context);
        // Register event listeners
        listeners.put(NotificationType.INGESTION_COMPLETE, this::triggerIngestion);
        listeners.put(NotificationType.COLLECTION_COPY_COMPLETE, this::onCopyComplete);
    }

    /**
     * Posts a request to the task scheduler on the main thread.
     * @param message ignored
     */
    public final void triggerIngestion(final ResolvedPushMessage message) {
        final TaskScheduler taskScheduler = ServiceLocator.from(ContextHolder.getAppContext()).getTaskScheduler();
        // The scheduler is looked up on the calling thread; only the finish call runs on the main
        // thread.
        MainThreadScheduler.getInstance().post(() -> taskScheduler.finishTaskOfType(0, false));
    }

    // Nothing to do for this notification
    public final void onCopyComplete(final ResolvedPushMessage message) {
    }
}
