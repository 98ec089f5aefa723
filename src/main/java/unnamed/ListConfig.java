package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Holds the executors and the item callback used for list diffing.
 *
 * @param <T> Type of the list items.
 */
public final class ListConfig<T> {
    public final Executor backgroundExecutor;
    public final Executor notifyExecutor;
    public final MyersDiff.ItemCallback<T> diffCallback;

    public ListConfig(
            Executor backgroundExecutor,
            Executor notifyExecutor,
            MyersDiff.ItemCallback<T> diffCallback) {
        this.backgroundExecutor = backgroundExecutor;
        this.notifyExecutor = notifyExecutor;
        this.diffCallback = diffCallback;
    }

    public Executor getNotifyExecutor() {
        return notifyExecutor;
    }

    public MyersDiff.ItemCallback<T> getDiffCallback() {
        return diffCallback;
    }

    public Executor getBackgroundExecutor() {
        return backgroundExecutor;
    }

    /**
     * Builder class for {@link ListConfig}.
     *
     * @param <T> Type of the list items.
     */
    public static final class Builder<T> {

        public Executor backgroundExecutor;
        public Executor notifyExecutor;
        /**
         * The diff callback is fixed at construction. The executors may be assigned afterwards,
         * before build().
         */
        public final MyersDiff.ItemCallback<T> diffCallback;

        public Builder(MyersDiff.ItemCallback<T> diffCallback) {
            this.diffCallback = diffCallback;
        }

        /**
         * backgroundExecutor is never defaulted and may be null. Only notifyExecutor gets a
         * fallback.
         */
        public ListConfig<T> build() {
            if (notifyExecutor == null) {
                // Lazily create one shared pool for all builders
                synchronized (LOCK) {
                    if (defaultExecutor == null) {
                        defaultExecutor = Executors.newFixedThreadPool(2);
                    }
                }
                // This read is outside the lock, but the same thread just saw the field set inside
                // it, and the field is never reset.
                notifyExecutor = defaultExecutor;
            }
            return new ListConfig<>(backgroundExecutor, notifyExecutor, diffCallback);
        }

        public static final Object LOCK = new Object();
        public static Executor defaultExecutor;
    }
}
