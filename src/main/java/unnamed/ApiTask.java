package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

/**
 * An account operation that runs once on a background thread and then tells its listener, on the
 * main thread, that it finished. It succeeded when its work reported no error; a cancelled task
 * tells nobody.
 */
public abstract class ApiTask<T> implements Cancellable {

    public interface Listener {
        void onTaskFinished(ApiTask<?> task);
    }

    public final Context context;
    public final Listener listener;
    public volatile T result;
    public volatile Exception error;
    public volatile boolean cancelled;

    public ApiTask(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * The work itself, run on a background thread. It reports a failure through
     * {@link #deliverError(Exception)} and its value through {@link #setResult(Object)}.
     */
    public abstract void doWork();

    public void start() {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            try {
                doWork();
            } catch (RuntimeException e) {
                deliverError(e);
            }
            mainHandler.post(() -> {
                if (!cancelled) {
                    listener.onTaskFinished(this);
                }
            });
        });
    }

    public void deliverError(Exception error) {
        AppLog.warn(getClass().getSimpleName(), "task failed", error);
        this.error = error;
    }

    public void setResult(T result) {
        this.result = result;
    }

    public T getResult() {
        return result;
    }

    public Exception getError() {
        return error;
    }

    public boolean isSuccessful() {
        return error == null;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void cancel() {
        cancelled = true;
    }
}
