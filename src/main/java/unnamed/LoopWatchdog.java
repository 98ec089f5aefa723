/*
 * Measures how late each tick runs. It reposts itself every intervalMs and logs how far a tick
 * overran intervalMs whenever that overrun exceeds thresholdMs.
 */
package unnamed;

import android.os.Handler;
import android.os.SystemClock;

/**
 * Logs when the handler runs its periodic check later than the threshold allows.
 */
public class LoopWatchdog implements Runnable {
    public final long intervalMs;
    public final Handler handler;
    public long lastTickMs;
    public final long thresholdMs;

    public LoopWatchdog(Handler handler, long intervalMs, long thresholdMs) {
        this.handler = handler;
        this.lastTickMs = now();
        this.intervalMs = intervalMs;
        this.thresholdMs = thresholdMs;
    }

    public static long now() {
        // This clock also counts deep sleep while postDelayed delays do not, so time the device
        // spent asleep shows up as lateness.
        return SystemClock.elapsedRealtime();
    }

    public static void start(Handler handler) {
        scheduleNext(handler, 1000, 1000);
    }

    public static void scheduleNext(Handler handler, long intervalMs, long thresholdMs) {
        handler.postDelayed(new LoopWatchdog(handler, intervalMs, thresholdMs), intervalMs);
    }

    @Override
    public void run() {
        long now = now();
        long diff = now - lastTickMs;
        // With interval 1000 and threshold 1000, a tick arriving 2500 ms after the last gives
        // 1500, which is logged; one at 1900 gives 900, which is not.
        long recovered = diff - intervalMs;
        if (recovered > thresholdMs) {
            AppLog.debug("WatchdogLogger", "slept for %d ms", recovered);
        }
        // The clock is read again after logging so that time spent logging is not charged to the
        // next tick.
        lastTickMs = now();
        handler.postDelayed(this, intervalMs);
    }
}
