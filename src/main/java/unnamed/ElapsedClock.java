package unnamed;

import android.os.SystemClock;

/**
 * Clock based on the elapsed realtime, which keeps counting while the device sleeps.
 */
public final class ElapsedClock implements Clock {

  @Override
  public long getTime() {
    return SystemClock.elapsedRealtime();
  }

  @Override
  public void sleep(long duration) {
    // SystemClock.sleep keeps sleeping through interrupts until the whole duration has passed.
    SystemClock.sleep(duration);
  }
}
