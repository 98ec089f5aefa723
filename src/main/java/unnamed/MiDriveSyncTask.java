/*
 * Drains every unique drive-layout queue from the context's MiDriveLayoutQueues service, holding
 * each queue's lock while its requests are processed. Requests run one at a time until the queue
 * is empty. On the first failure the queue is cleared inside a transaction, and the scheduler task
 * with the queue's id is finished on the main thread. The result is always Ok.
 */
package unnamed;

import java.util.Iterator;

/**
 * @Description: 同步任务
 */

public class MiDriveSyncTask implements PaintFactory {

  @Override
  public SyncResult createPaint(SyncContext context) {
    // Each queue is locked while it is sent, and the unlock runs even if sending throws.
    Iterator<SyncMiDriveLayoutQueue> iterator = context.getService(MiDriveLayoutQueues.class).iterateUnique();

    while (iterator.hasNext()) {
      SyncMiDriveLayoutQueue driveLayoutQueue = iterator.next();
      try {
        driveLayoutQueue.lock();
        syncDriveRequest(context, driveLayoutQueue);
      } finally {
        driveLayoutQueue.unlock();
      }
    }

    return SyncResult.Ok;
  }

  public final void syncDriveRequest(SyncContext context, SyncMiDriveLayoutQueue driveLayoutQueue) {

    // The loop ends when the queue is empty or after the first failed request; clearing drops any
    // requests still waiting.
    while (!driveLayoutQueue.isEmpty()) {

      boolean ok = driveLayoutQueue.processNext(context);

      if (!ok) {
        AppLog.warn("SyncMiDriveLayout", "Request failed, rolling back changes");

        // Restore data prior to requests, if request failed
        context.runInTransaction(driveLayoutQueue::clear);

        notifyDriveChanged(driveLayoutQueue.getId());
        break;
      }
    }
  }

  public final void notifyDriveChanged(long taskId) {

    // An id of Long.MIN_VALUE posts nothing, so no scheduler task is finished for it.
    if (taskId != Long.MIN_VALUE) {

      MainThreadScheduler.getInstance().post(() -> {
        TaskScheduler taskQueue = TaskScheduler.getInstance();
        taskQueue.finishType2ById(taskId, false);
      });
    }
  }
}
