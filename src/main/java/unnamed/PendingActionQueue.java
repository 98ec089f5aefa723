/*
 * Process-wide queue of activity actions that wait until an activity can run them. enqueue and
 * dispatchPending share one lock; each dispatch tries every action in order and keeps the ones
 * that did not run for the next dispatch.
 */
package unnamed;

import com.brirotix.app.AppActivity;

import java.util.ArrayDeque;
import java.util.Iterator;
import java.util.Queue;

public class PendingActionQueue {
  public final Queue<ActivityAction> pending = new ArrayDeque<>();
  public final Object lock = new Object();

  public static PendingActionQueue getInstance() {
    // The holder class builds the instance on first use, and class initialization makes that
    // creation thread-safe.
    return SingletonHolder.INSTANCE;
  }

  public static class SingletonHolder {
    public static final PendingActionQueue INSTANCE = new PendingActionQueue();
  }

  public void enqueue(ActivityAction action) {
    synchronized (lock) {
      pending.add(action);
    }
  }

  public void dispatchPending(AppActivity activity) {
    synchronized (lock) {
      Iterator<ActivityAction> iterator = pending.iterator();
      while (iterator.hasNext()) {
        // Actions run while the lock is held, so an enqueue from another thread waits until the
        // pass ends.
        if (iterator.next().tryRun(UserState.getInstance(), activity)) {
          iterator.remove();
        }
      }
    }
  }
}
