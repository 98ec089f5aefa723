/*
 * Per data type, gives a minimum retry count and, for a failed load, a retry delay and a blacklist
 * duration in milliseconds.
 */
package unnamed;

import java.io.IOException;

public interface LoadErrorHandlingPolicy {
  int getMinimumLoadableRetryCount(int dataType);

  long getRetryDelayMsFor(int dataType, long loadDurationMs, IOException exception, int errorCount);

  long getBlacklistDurationMsFor(
      int dataType, long loadDurationMs, IOException exception, int errorCount);
}
