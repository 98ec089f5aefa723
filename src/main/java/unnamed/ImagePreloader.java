package unnamed;

import androidx.viewpager.widget.ViewPager;

import com.brirotix.ui.listview.ListView;

import java.util.Iterator;
import java.util.concurrent.TimeUnit;
import androidx.core.util.Pair;

/**
 * Image preloader is responsible for loading images around the
 * specified position, using the distance from that position
 * as the request priority.<br>
 * Items closer to the position than the window of the current
 * {@link PreloadTask} are preloaded, requests for the others are cancelled.<br>
 * <br>
 * It requires you to provide functions to iterate over all source
 * items by implementing following interface:
 * <blockquote>
 *     {@link PreloadIterator}
 * </blockquote><br>
 * Also you can specify number of items to preload around current view
 * with:
 * <blockquote>
 *     {@link PreloadTask}
 * </blockquote><br>
 *
 * @param <D> your data model.
 * */
public abstract class ImagePreloader<D> {

    private static final String LOGTAG = "ImagePreloader";
    /**
     * Shared by every request started in startTask. A successful result's resource is released
     * right away, so the preloader itself never holds on to a loaded image.
     */
    public final ImageSourceRequest.Listener listener = new LoggingPreloadListener();

    public final EventSubject<PreloadTask<D>> taskSubject = EventSubject.create();
    public final EventSubject<Integer> positionSubject = EventSubject.create();
    public ImageSourceRequest[] tasks;
    public PreloadTask<D> currentTask;

    public ImagePreloader() {
        // Task and position updates reach preloadAround only through onPreloadRequest, which
        // receives each task and position together as one pair.
        Observable.combineLatest(
                taskSubject.sample(500, TimeUnit.MILLISECONDS),
                positionSubject.sample(500, TimeUnit.MILLISECONDS).distinctUntilChanged(),
                Pair::create
        ).subscribe(this::onPreloadRequest, this::onPreloadError, this::onPreloadComplete);
    }

    public static ImagePreloader createForListView(ListView listView) {
        return new ListViewController(listView);
    }

    public static <D> ImagePreloader createForViewPager(ViewPager viewPager, ImageSourceFactory<D> factory) {
        return new ViewPagerDataAdapter<>(viewPager, factory);
    }

    public static class LoggingPreloadListener implements ImageSourceRequest.Listener {

        @Override
        public void onSuccess(BitmapResult result) {
            AppLog.info(LOGTAG, "preloaded: %s", result);
            result.getHolder().release();
        }

        @Override
        public void onError(FailedRequestInfo error) {
            AppLog.info(LOGTAG, "preload failed: %s", error);
        }
    }

    /**
     * count is read from the iterator once, at construction. It sizes the request array and bounds
     * every pass, even if the source grows later. Items whose distance from the position is
     * strictly below window are preloaded. With window 3 and position 10, offsets 8 to 12 load,
     * and 7 and 13 are cancelled.
     */
    public static class PreloadTask<D> {

        public final PreloadIterator<D> items;
        public final int count;
        public final int window;

        public PreloadTask(PreloadIterator<D> items, int window) {
            this.items = items;
            this.count = items.size();
            this.window = window;
        }
    }

    /**
     * This is your data structure iterator for the {@link ImagePreloader}.
     * */
    public interface PreloadIterator<D> extends Iterator<D> {
        int size();

        /**
         * preloadAround calls this before every pass, so it must restart iteration at the first
         * item.
         */
        void reset();
    }

    public abstract ImageOrigin createRequest(D item);

    public abstract TargetSize getSize2(D item);

    /**
     * Must be in the same units as the position passed to updatePosition, because the difference
     * between them becomes the request priority.
     */
    public abstract int getItemOffset(int position, D item);

    /**
     * Cancels all pending requests.
     */
    public void cancelAll() {
        ImageSourceRequest[] tasks;

        // The array is swapped out under the lock and cancelled outside it. Requests are then
        // cancelled without holding this preloader's monitor.
        synchronized (this) {
            tasks = this.tasks;
            this.tasks = null;
        }

        if (tasks != null) {
            for (ImageSourceRequest task : tasks) {
                if (task != null) task.cancel();
            }
        }
    }

    public final void complete() {
        taskSubject.onComplete();
        positionSubject.onComplete();
    }

    public final void submit(PreloadTask<D> task) {
        taskSubject.onNext(task);
    }

    public final void updatePosition(int position) {
        positionSubject.onNext(position);
    }

    private void onPreloadRequest(Pair<PreloadTask<D>, Integer> pair) throws Exception {
        preloadAround(pair.first, pair.second);
    }

    private void onPreloadError(Throwable e) throws Exception {
        AppLog.error(LOGTAG, "preloader error", e);
        cancelAll();
    }

    // Once the streams complete, cancel the remaining requests on a background scheduler.
    private void onPreloadComplete() throws Exception {
        Observable.empty()
                .subscribeOn(IoScheduler.computation())
                .doOnComplete(this::cancelAll)
                .subscribe();
    }

    public final ImageSourceRequest startTask(ImageOrigin streamSource, TargetSize size) {
        size.setPreload(true);
        ImageSourceRequest task = new ImageSourceRequest.Builder(streamSource, listener)
                .setTargetSize(size)
                .build();
        ActionQueue.getInstance().submit(task);
        return task;
    }

    public final void preloadAround(PreloadTask<D> task, int position) {
        ImageSourceRequest[] tasks;
        boolean rebuild;

        synchronized (this) {
            tasks = this.tasks;
            // A new task is detected by identity, not equality. Submitting the same object again
            // keeps the existing requests.
            rebuild = (task != currentTask || tasks == null);

            if (rebuild) {
                currentTask = task;
                // If the old array has the same length it is reused, and its requests are checked
                // again by source key below. Otherwise all old requests are cancelled. cancelAll
                // can be called here because Java monitors are reentrant.
                if (tasks == null || (tasks.length != task.count)) {
                    cancelAll();
                    this.tasks = tasks = new ImageSourceRequest[task.count];
                }
            }
        }

        ImageSourceRequest existingRequest, newRequest;
        TargetSize size;
        ImageOrigin stream;
        boolean shouldPreload;
        D data;

        int window = task.window,
                priority = 0;

        PreloadIterator<D> iter = task.items;
        iter.reset();
        // Stops at count or at the end of the iterator, whichever comes first.
        for (int i = 0; i < task.count && iter.hasNext(); i++) {
            data = iter.next();
            // Lower is closer. Position 10 and offset 7 give priority 3.
            priority = Math.abs(position - getItemOffset(i, data));
            shouldPreload = (priority < window);
            existingRequest = tasks[i];

            // After a rebuild, every slot inside the window is re-checked, since index i may now
            // hold a different item.
            if (shouldPreload && (existingRequest == null || rebuild)) {
                stream = createRequest(data);

                /*
                 * If we have already preloading request
                 * and this item is from different media source
                 * then cancel the running task and start over.
                 * */
                if (existingRequest != null
                        && (stream == null || !NullSafeStrings.areEqual(stream.getKey(), existingRequest.getSource().getKey()))) {
                    existingRequest.cancel();
                    tasks[i] = existingRequest = null;
                }
                size = getSize2(data);
                // A null source or size, or a zero width or height, leaves the slot empty. The
                // next pass tries that slot again.
                if (existingRequest == null && stream != null && size != null && size.getWidth() > 0 && size.getHeight() > 0) {
                    tasks[i] = newRequest = startTask(stream, size);
                } else {
                    newRequest = existingRequest;
                }
            } else if (!shouldPreload && existingRequest != null) {
                existingRequest.cancel();
                tasks[i] = newRequest = null;
            } else {
                newRequest = existingRequest;
            }

            // Kept requests get a fresh priority on every pass as the position moves.
            if (newRequest != null) {
                newRequest.setPriority(priority);
            }
        }
    }
}
