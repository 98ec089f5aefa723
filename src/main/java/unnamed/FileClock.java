package unnamed;

import android.os.SystemClock;

/**
 * Clock on the wall-clock time that file modification times are given in.
 */
public final class FileClock implements Clock {

    @Override
    public long getTime() {
        return System.currentTimeMillis();
    }

    @Override
    public void sleep(long duration) {
        SystemClock.sleep(duration);
    }
}
