/*
 * Runs a subclass's doTask while holding a wake lock so the device stays awake for the work.
 * createPaint acquires the lock, runs the task and releases the lock in finally, even if doTask
 * throws. The lock is a partial wake lock tagged with the runtime class name.
 */
package unnamed;

import android.content.Context;
import android.os.PowerManager;

public abstract class WakefulTask implements PaintFactory {
    public abstract SyncResult doTask(SyncContext context);

    @Override
    public final SyncResult createPaint(SyncContext context) {
        PowerManager.WakeLock lock = newWakeLock(context.getContext());
        lock.acquire();
        try {
            return doTask(context);
        } finally {
            lock.release();
        }
    }

    public final PowerManager.WakeLock newWakeLock(Context context) {
        PowerManager powerManager = getPowerManager(context);
        // Level 1 is PowerManager's partial wake lock, which keeps the CPU running while the
        // screen may turn off.
        return powerManager.newWakeLock(1, getLockTag());
    }

    public final PowerManager getPowerManager(Context context) {
        return (PowerManager) context.getSystemService("power");
    }

    public final String getLockTag() {
        // The tag uses the concrete subclass name, so each task type shows up separately.
        return "WakefulTask{" + getClass().getName() + '}';
    }
}
