/*
 * Collects items for one retry batch, skipping those whose exponential backoff has not elapsed and
 * limiting how many items may join at higher attempt levels. nextDelay keeps the shortest wait
 * among skipped items so the caller can schedule the next run.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class BackoffQueue<T> {
    public static final long MIN_DELAY_MS = RuntimeConfig.get().options.isReduceBackoffInterval() ? TimeUnit.SECONDS.toMillis(1) : TimeUnit.MINUTES.toMillis(1);
    public static final long MAX_DELAY_MS = RuntimeConfig.get().options.isReduceBackoffInterval() ? TimeUnit.MINUTES.toMillis(1) : TimeUnit.HOURS.toMillis(1);
    public final ArrayList<T> items = new ArrayList<>();
    public final long createdAt = System.currentTimeMillis();
    public final int capacity;
    public long nextDelay = Long.MAX_VALUE;
    public int maxAttempt = 0;

    public BackoffQueue() {
        this(100);
    }

    public BackoffQueue(int capacity) {
        this.capacity = capacity;
    }

    /**
     * Doubles per attempt from MIN_DELAY_MS up to MAX_DELAY_MS. With one-minute and one-hour
     * bounds, attempt 1 gives 1 minute, attempt 3 gives 4 minutes, and attempt 7 would give 64,
     * capped to 60.
     */
    public static long backoffDelay(int attempt) {
        double delta = Math.pow(2, attempt - 1);
        return (long)Math.min(MIN_DELAY_MS * delta, MAX_DELAY_MS);
    }

    public void add(T item, long millis, int attempt) {
        // Only retried items (attempt not 0) last tried before this queue was made are checked,
        // and the remaining wait is measured from createdAt.
        if (attempt != 0 && millis < createdAt) {
            long delay = millis + backoffDelay(attempt) - createdAt;
            if (delay > 0) {
                nextDelay = Math.min(nextDelay, delay);
                return;
            }
        }

        // Items at attempt level n are limited to capacity / 2^n already present; with capacity
        // 100, a level-2 item is dropped once 25 items are queued.
        if (attempt != 0 && items.size() >= maxItemsForLevel(attempt)) {
            return;
        }

        maxAttempt = Math.max(maxAttempt, attempt);
        items.add(item);
    }

    public <R> List<R> map(BitmapTransformation<T, R> converter) {
        ArrayList<R> result = new ArrayList<>(items.size());
        for (T item : items) {
            result.add(converter.apply(item));
        }
        return result;
    }

    public List<T> getItems() {
        return items;
    }
    public final int maxItemsForLevel(int level) {
        // Never below 1, so even high levels admit one item.
        return Math.max(1, capacity / (1 << level));
    }

    /**
     * additional delay before retry
     */
    public long getNextDelay() {
        return nextDelay;
    }

    public boolean isEmpty() {
        return items.size() == 0;
    }

    public boolean isFull() {
        // Uses the highest attempt among added items, so one retried item lowers the limit for the
        // whole batch.
        return items.size() >= maxItemsForLevel(maxAttempt);
    }

    public boolean hasDelay() {
        return nextDelay != Long.MAX_VALUE;
    }
}
