package unnamed;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The queue of image loads. A submitted request gets the worker for its source, which runs on one
 * of a few background threads once the request knows its target size; waiting loads run in the
 * order of their requests.
 */
public final class ActionQueue {
    private static final ActionQueue INSTANCE = new ActionQueue();

    public final ThreadPoolExecutor executor = new ThreadPoolExecutor(3, 3, 30L, TimeUnit.SECONDS,
            new PriorityBlockingQueue<>());

    public ActionQueue() {
        executor.allowCoreThreadTimeOut(true);
    }

    public static ActionQueue getInstance() {
        return INSTANCE;
    }

    /**
     * An image in the memory cache is delivered at once. Images the app keeps itself come through
     * the disk cache; files on the device or in the assets are decoded where they are.
     */
    public void submit(ImageSourceRequest request) {
        final AppComponent component = SyncManager.getInstance().getActiveSyncer();
        final BitmapHolder cached = request.isSkipMemoryCache() ? null : component.getMemoryCache().get(request.getSource().getKey());
        if (cached != null) {
            request.deliverCachedResult(cached);
            return;
        }
        // The source fills in what its worker reads (its URLs, URI or path).
        request.getSource().load(ContextHolder.getAppContext());
        final int type = request.getSource().getType() == StorageLocation.INTERNAL ? 3 : 1;
        final ImageWorker worker = ApiRequestFactory.create(type, component, request);
        request.setPendingRunnable(worker);
    }

    /**
     * Whether the lists' bar is hidden while they scroll (ScrollVisibilityListener). Nothing in
     * the tree reads it yet.
     */
    public volatile boolean barHidden;

    public void setHidden(boolean hidden) {
        barHidden = hidden;
    }

    public void enqueue(Runnable task) {
        executor.execute(new QueuedTask(task));
    }

    /**
     * Orders waiting image loads by their requests; other work keeps its arrival order behind them.
     */
    public static final class QueuedTask implements Runnable, Comparable<QueuedTask> {
        public final Runnable task;

        public QueuedTask(Runnable task) {
            this.task = task;
        }

        @Override
        public void run() {
            task.run();
        }

        @Override
        public int compareTo(QueuedTask other) {
            if (task instanceof ImageWorker && other.task instanceof ImageWorker) {
                return ((ImageWorker) task).request.compareTo(((ImageWorker) other.task).request);
            }
            return 0;
        }
    }
}
