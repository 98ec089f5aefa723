package unnamed;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Class for serial execution of tasks in a background thread.
 *
 * A {Handler} is used to spawn and quit a thread if there is
 * no new request for an idle timeout.
 */
public class SerialWorker {

    /**
     * Guards handler and handlerThread; both are null while no thread is running.
     */
    public final Object lock = new Object();
    public final String threadName;
    public final int threadPriority;
    public final int idleTimeoutMs;

    public Handler handler;
    public HandlerThread handlerThread;

    public SerialWorker(String threadName, int threadPriority, int idleTimeoutMs) {
        this.threadName = threadName;
        this.threadPriority = threadPriority;
        this.idleTimeoutMs = idleTimeoutMs;
        this.startCount = 0;
    }

    /**
     * Counts background threads started over this worker's lifetime; it is only ever incremented.
     */
    public int startCount;

    /**
     * Submit a task to run in the background. The background
     * thread will be started if necessary.
     *
     * If there are no tasks to be executed for an idle timeout,
     * the thread will be stopped.
     *
     * @param runnable a task to execute, possibly blocking thread.
     */
    public final void post(final Runnable runnable) {
        synchronized (lock) {
            if (handlerThread == null) {
                handlerThread = new HandlerThread(threadName, threadPriority);
                handlerThread.start();
                handler = new Handler(handlerThread.getLooper(), messageCallback);
                startCount++;
            }
            // Cancels a pending quit, so the thread is not stopped before the new task runs.
            handler.removeMessages(MESSAGE_QUIT_IF_IDLE);
            handler.sendMessage(handler.obtainMessage(MESSAGE_RUN_TASK, runnable));
        }
    }

    public interface ResultCallback<T> {
        void onResult(T result);
    }

    /**
     * Submit a task which has to return a callback.
     *
     * This method will run the task in the background thread
     * and return the result in the thread that was used for the
     * Handler() constructor. One way to use this is to have a
     * callback be called on the UI thread.
     *
     * @param callable the task to run in the background.
     * @param callback the result callback to run on callback thread.
     */
    public <T> void submit(final Callable<T> callable, final ResultCallback<T> callback) {
        // Bound to the calling thread's Looper, so submit must be called from a thread that has
        // one. A callable that throws delivers null.
        final Handler resultHandler = new Handler();
        post(new Runnable() {
            @Override
            public void run() {
                T result;
                try {
                    result = callable.call();
                } catch (Exception e) {
                    result = null;
                }
                final T finalResult = result;
                resultHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(finalResult);
                    }
                });
            }
        });
    }

    /**
     * Synchronously call a given callable in a background thread.
     *
     * Waits up to timeoutMs and then throws if no
     * result is returned yet. Exceptions thrown by callable
     * are ignored, as is an InterruptedException caused by this
     * calling thread's interruption.
     * <p>
     * If the callable exceeds timeoutMs, it is left running
     * in the background.
     *
     * @param callable the task to run, returning some result.
     * @param timeoutMs the maximum amount of time to wait (in ms).
     * @param <T> the type of value returned
     * @return the result from the callable
     * @throws InterruptedException if this call timed out
     */
    public <T> T callWithTimeout(final Callable<T> callable, final int timeoutMs) throws InterruptedException {
        final ReentrantLock reentrantLock = new ReentrantLock();
        final Condition condition = reentrantLock.newCondition();
        final AtomicReference<T> result = new AtomicReference<>();
        // Read and written under reentrantLock, so a signal sent before the caller starts waiting
        // is not lost.
        final AtomicBoolean pending = new AtomicBoolean(true);

        post(new Runnable() {
            @Override
            public void run() {
                try {
                    result.set(callable.call());
                } catch (Exception e) {
                    // ignore it
                }
                reentrantLock.lock();
                try {
                    pending.set(false);
                    condition.signal();
                } finally {
                    reentrantLock.unlock();
                }
            }
        });
        reentrantLock.lock();
        try {
            // The task may already have finished before this thread acquired the lock.
            if (!pending.get()) {
                return result.get();
            }
            long timeout = TimeUnit.MILLISECONDS.toNanos(timeoutMs);
            do {
                try {
                    // awaitNanos can return early, so the loop re-checks pending after every
                    // wakeup.
                    timeout = condition.awaitNanos(timeout);
                } catch (InterruptedException e) {
                    // ignore the interruption and keep waiting until the timeout
                }
                if (!pending.get()) {
                    return result.get();
                }
            } while (timeout > 0);
            // This InterruptedException means the timeout elapsed; the task keeps running in the
            // background.
            throw new InterruptedException("timeout");
        } finally {
            reentrantLock.unlock();
        }
    }

    private static final int MESSAGE_QUIT_IF_IDLE = 0;
    private static final int MESSAGE_RUN_TASK = 1;

    public Handler.Callback messageCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
            case MESSAGE_QUIT_IF_IDLE:
                quitIfIdle();
                return true;
            case MESSAGE_RUN_TASK:
                runTask((Runnable) msg.obj);
                return true;
            // Unknown messages are consumed and ignored.
            default:
                return true;
            }
        }
    };

    /**
     * Stops the thread unless a task is still queued.
     */
    public void quitIfIdle() {
        synchronized (lock) {
            if (handler.hasMessages(MESSAGE_RUN_TASK)) {
                // a task is still queued; keep the thread
                return;
            }
            // The next post() starts a fresh thread, because handlerThread is reset to null.
            handlerThread.quit();
            handlerThread = null;
            handler = null;
        }
    }

    /**
     * Safely execute a task without holding the handler lock.
     *
     * @param runnable a task to execute, possibly blocking thread.
     */
    public void runTask(Runnable runnable) {
        // Runs outside the lock, so a long task does not block post() on other threads.
        runnable.run();
        synchronized (lock) {
            // restart the idle timeout after every task is run
            // (and done blocking). After idleTimeoutMs has elapsed
            // with no tasks dispatched, we'll quit this thread.
            handler.removeMessages(MESSAGE_QUIT_IF_IDLE);
            handler.sendMessageDelayed(handler.obtainMessage(MESSAGE_QUIT_IF_IDLE), idleTimeoutMs);
        }
    }
}
