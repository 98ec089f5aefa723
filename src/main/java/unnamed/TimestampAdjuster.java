/*
 * Shifts media timestamps so the first sample seen lands at a chosen start time. It also maps
 * 33-bit 90 kHz presentation timestamps to microseconds while undoing their wrap-around.
 * Long.MIN_VALUE + 1 marks both an unset time and the state before any sample. The first adjusted
 * sample fixes timestampOffset and wakes threads in waitUntilInitialized, and reset returns to
 * that first state.
 */
package unnamed;

public final class TimestampAdjuster {

  public volatile long lastSample;
  public long firstTimestamp;
  public long timestampOffset;

  public static final long MAX_PTS_PLUS_ONE = 8589934592L;

  public static final long DO_NOT_OFFSET = Long.MAX_VALUE;

  public static long ticksToUs(long ticks) {
    // At 90000 ticks per second, 90000 ticks give 1000000 us.
    return ticks * 1000000L / 90000;
  }

  public static long usToTicks(long us) {
    return us * 90000 / 1000000L;
  }

  public TimestampAdjuster(long firstSampleTimestampUs) {
    this.lastSample = Long.MIN_VALUE + 1;
    setFirstSampleTimestampUs(firstSampleTimestampUs);
  }

  public synchronized void setFirstSampleTimestampUs(long firstSampleTimestampUs) {
    // Allowed only while no sample has been adjusted, since the first sample fixes the offset.
    Checks.checkState(lastSample == Long.MIN_VALUE + 1);
    this.firstTimestamp = firstSampleTimestampUs;
  }

  public long getFirstTimestamp() {
    return firstTimestamp;
  }

  public long adjustSampleTimestamp(long timestampUs) {
    if (timestampUs == Long.MIN_VALUE + 1) {
      return Long.MIN_VALUE + 1;
    }
    if (lastSample != Long.MIN_VALUE + 1) {
      lastSample = timestampUs;
    } else {
      if (firstTimestamp != DO_NOT_OFFSET) {
        // With start 0 and a first sample of 5000000 us, the offset is -5000000, so that sample
        // maps to 0 and 5033333 maps to 33333. DO_NOT_OFFSET leaves the offset at 0.
        timestampOffset = firstTimestamp - timestampUs;
      }
      synchronized (this) {
        lastSample = timestampUs;
        notifyAll();
      }
    }
    return timestampUs + timestampOffset;
  }

  public long adjustTsTimestamp(long pts90Khz) {
    if (pts90Khz == Long.MIN_VALUE + 1) {
      return Long.MIN_VALUE + 1;
    }
    if (lastSample != Long.MIN_VALUE + 1) {
      // The wrap count for the media might not be the same as the wrap count for lastSample.
      // Choose the sample timestamp that positions it closest to lastSample.
      long lastSampleTimestamp90Khz = usToTicks(lastSample);
      // Rounds the last sample to its nearest wrap count, then tries that count and the one below.
      // With the last sample at 2^33 - 100 ticks and pts at 2^33 - 50, the count is 1, and count 0
      // gives the nearer value 2^33 - 50.
      long lastSampleTimestampWrapCount = (lastSampleTimestamp90Khz + (MAX_PTS_PLUS_ONE / 2))
          / MAX_PTS_PLUS_ONE;
      long closestWrapCount = lastSampleTimestampWrapCount - 1;
      long closestSampleTimestamp90Khz = pts90Khz
          + (closestWrapCount * MAX_PTS_PLUS_ONE);
      pts90Khz += lastSampleTimestampWrapCount * MAX_PTS_PLUS_ONE;
      if (Math.abs(closestSampleTimestamp90Khz - lastSampleTimestamp90Khz)
          < Math.abs(pts90Khz - lastSampleTimestamp90Khz)) {
        pts90Khz = closestSampleTimestamp90Khz;
      }
    }
    return adjustSampleTimestamp(ticksToUs(pts90Khz));
  }

  public long getCurrentTimeUs() {
    return lastSample != Long.MIN_VALUE + 1 ? timestampOffset + lastSample
        : (firstTimestamp != DO_NOT_OFFSET ? firstTimestamp : Long.MIN_VALUE + 1);
  }

  public long getTimestampOffset() {
    // Reports 0 when offsetting is off, and the unset marker until the first sample arrives.
    return firstTimestamp == DO_NOT_OFFSET ? 0
        : (lastSample != Long.MIN_VALUE + 1 ? timestampOffset : Long.MIN_VALUE + 1);
  }

  public void reset() {
    lastSample = Long.MIN_VALUE + 1;
  }

  public synchronized void waitUntilInitialized() throws InterruptedException {
    while (lastSample == Long.MIN_VALUE + 1) {
      wait();
    }
  }
}
