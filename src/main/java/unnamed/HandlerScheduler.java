/*
 * Runs Rx-style scheduled tasks as messages on an Android Handler. Direct scheduling and each
 * Worker wrap the task in ScheduledRunnable, which reports any throwable to RxErrors, and send it
 * with the delay converted to milliseconds, optionally as an asynchronous message. A Worker tags
 * its messages with itself so dispose can drop all of its pending tasks at once.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

public final class HandlerScheduler extends Scheduler {
  public final Handler handler;
  public final boolean async;

  public HandlerScheduler(Handler handler, boolean async) {
    this.handler = handler;
    this.async = async;
  }

  @Override
  public Worker createWorker() {
    return new HandlerWorker(handler, async);
  }

  @SuppressLint("NewApi")
  @Override
  public Disposable scheduleDirect(Runnable run, long delay, TimeUnit unit) {
    Objects.requireNonNull(run, "run == null");
    Objects.requireNonNull(unit, "unit == null");

    run = RxErrors.onSchedule(run);

    ScheduledRunnable scheduled = new ScheduledRunnable(handler, run);

    Message message = Message.obtain(handler, scheduled);
    // Asynchronous messages are not held back by the looper's synchronization barriers.
    if (async) {
      message.setAsynchronous(true);
    }
    // toMillis truncates, so a delay below one millisecond runs as soon as the looper reaches it.
    // The message carries no token, so only the returned Disposable can cancel it.
    handler.sendMessageDelayed(message, unit.toMillis(delay));

    return scheduled;
  }

  public static final class HandlerWorker extends Worker {
    public final Handler handler;
    public final boolean async;

    /**
     * volatile so that a dispose on another thread is seen by schedule without locking.
     */
    public volatile boolean disposed;

    public HandlerWorker(Handler handler, boolean async) {
      this.handler = handler;
      this.async = async;
    }

    @SuppressLint("NewApi")
    @Override
    public Disposable schedule(Runnable run, long delay, TimeUnit unit) {
      Objects.requireNonNull(run, "run == null");
      Objects.requireNonNull(unit, "unit == null");

      // A disposed worker accepts nothing and hands back an already-disposed handle.
      if (disposed) {
        return Disposables.disposed();
      }

      run = RxErrors.onSchedule(run);

      ScheduledRunnable scheduled = new ScheduledRunnable(handler, run);

      Message message = Message.obtain(handler, scheduled);
      message.obj = this; // Used as token for batch disposal of this worker's runnables.

      if (async) {
        message.setAsynchronous(true);
      }

      handler.sendMessageDelayed(message, unit.toMillis(delay));

      // Re-check disposed state for removing in case we were racing a call to dispose().
      if (disposed) {
        handler.removeCallbacks(scheduled);
        return Disposables.disposed();
      }

      return scheduled;
    }

    @Override
    public boolean isDisposed() {
      return disposed;
    }

    @Override
    public void dispose() {
      disposed = true;
      // Removes every pending callback and message whose obj is this worker, which covers all
      // tasks still waiting from schedule.
      handler.removeCallbacksAndMessages(this /* token */);
    }
  }

  public static final class ScheduledRunnable implements Runnable, Disposable {
    public final Handler handler;
    public final Runnable delegate;

    public volatile boolean disposed; // Tracked solely for isDisposed().

    public ScheduledRunnable(Handler handler, Runnable delegate) {
      this.handler = handler;
      this.delegate = delegate;
    }

    @Override
    public void run() {
      // Catching here keeps one failing task from throwing into the handler's looper.
      try {
        delegate.run();
      } catch (Throwable t) {
        RxErrors.report(t);
      }
    }

    @Override
    public boolean isDisposed() {
      return disposed;
    }

    @Override
    public void dispose() {
      // Only a task still queued is removed; one already running finishes.
      handler.removeCallbacks(this);
      disposed = true;
    }
  }
}
