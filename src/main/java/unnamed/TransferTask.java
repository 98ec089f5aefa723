/*
 * Per-transfer state: a fixed id and timestamp, an atomic cancel flag and retry counter, and plain
 * paused and finished flags.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class TransferTask {
  public final int id;
  public final long timestampMillis;

  /**
   * The atomic types let threads set cancellation and count retries without locks.
   */
  public final AtomicBoolean cancelled = new AtomicBoolean();
  public final AtomicInteger retryCount = new AtomicInteger();
  public boolean paused = false;
  public boolean finished = false;

  public TransferTask(int id, long timestampMillis) {
    this.id = id;
    this.timestampMillis = timestampMillis;
  }

}
