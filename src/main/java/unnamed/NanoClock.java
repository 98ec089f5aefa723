/*
 * A shared TimeSource that reads System.nanoTime, a monotonic counter rather than wall time.
 */
package unnamed;

public final class NanoClock extends TimeSource {
   public static final NanoClock INSTANCE = new NanoClock();

   @Override
   public long currentTime() {
      return System.nanoTime();
   }
}
