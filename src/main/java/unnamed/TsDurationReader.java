/*
 * Estimates a transport stream's duration from the first and last timestamps that
 * TsUtil.readPcrTimestamp finds for one track. The caller calls read repeatedly until isPrepared:
 * it first seeks near the end and scans the last window of up to 112800 bytes backwards, then
 * seeks to the start and scans the first window forwards, and subtracts the two after adjustment.
 * A return of 1 asks the caller to seek to seekPosition.position, and 0 asks it to call again.
 * With no track, or when either timestamp is missing, it finishes with durationUs still unknown.
 */
package unnamed;

import java.io.IOException;

public final class TsDurationReader {

  public final TimestampAdjuster timestampAdjuster;

  public boolean prepared;
  public boolean firstTimestampFound;
  public boolean lastTimestampFound;
  public long firstTimestampUs;
  public long lastTimestampUs;
  public long durationUs;
  public final ByteSource scratch;

  public TsDurationReader () {
    timestampAdjuster = new TimestampAdjuster(0);
    // -9223372036854775807 marks an unknown duration or timestamp throughout.
    durationUs = -9223372036854775807L;
    firstTimestampUs = -9223372036854775807L;
    lastTimestampUs = -9223372036854775807L;
    scratch = new ByteSource();
  }

  public int read(ExtractorInput input, PositionHolder seekPosition, int pcrTrackId) throws IOException, InterruptedException {
    // A non-positive track id means there is nothing to read, so the reader finishes at once.
    if (pcrTrackId <= 0) {
      return markInitialized(input);
    }
    if (!lastTimestampFound) {
      return readLastTimestamp(input, seekPosition, pcrTrackId);
    }
    // Stops without reading the start when the end window held no timestamp.
    if (lastTimestampUs == -9223372036854775807L) {
      return markInitialized(input);
    }
    if (!firstTimestampFound) {
      return readFirstTimestamp(input, seekPosition, pcrTrackId);
    }
    if (firstTimestampUs == -9223372036854775807L) {
      return markInitialized(input);
    }
    // The first timestamp goes through the adjuster before the last; adjusted values of 1,000,000
    // and 61,000,000 give a duration of 60,000,000 us.
    long timeUs = timestampAdjuster.adjustTsTimestamp(firstTimestampUs);
    durationUs = timestampAdjuster.adjustTsTimestamp(lastTimestampUs) - timeUs;
    return markInitialized(input);
  }

  public boolean isPrepared() {
    return this.prepared;
  }

  public long getDurationUs() {
    return this.durationUs;
  }

  public TimestampAdjuster getTimestampAdjuster() {
    return this.timestampAdjuster;
  }
  public final int markInitialized(ExtractorInput input) {
    // Releases the search buffer and undoes any peeking before reporting ready.
    this.scratch.reset(BuildInfo.EMPTY_BYTE_ARRAY);
    this.prepared = true;
    input.resetPeekPosition();
    return 0;
  }

  public final int readFirstTimestamp(ExtractorInput input, PositionHolder seekPosition, int pcrTrackId) throws IOException, InterruptedException {
    int bytesToSearch = (int) Math.min(112800L, input.getLength());
    // The input must be at position 0; otherwise this asks for a seek there and returns 1.
    if (input.getPosition() != 0) {
      seekPosition.position = 0;
      return 1;
    } else {
      this.scratch.reset(bytesToSearch);
      input.resetPeekPosition();
      input.peekFully(this.scratch.data, 0, bytesToSearch);
      this.firstTimestampUs = findFirstTimestamp(this.scratch, pcrTrackId);
      this.firstTimestampFound = true;
      return 0;
    }
  }

  public final long findFirstTimestamp(ByteSource packetBuffer, int pcrTrackId) {
    for (int startOfPacket = packetBuffer.getPosition(); startOfPacket < packetBuffer.limit(); startOfPacket++) {
      // Each byte equal to 71 is tried as a packet start until one yields a timestamp.
      if (packetBuffer.data[startOfPacket] == 71) {
        long positionRef = TsUtil.readPcrTimestamp(packetBuffer, startOfPacket, pcrTrackId);
        if (positionRef != -9223372036854775807L) {
          return positionRef;
        }
      }
    }
    return -9223372036854775807L;
  }

  public final int readLastTimestamp(ExtractorInput input, PositionHolder seekPosition, int pcrTrackId) throws IOException, InterruptedException {
    long inputLength = input.getLength();
    int bytesToSearch = (int) Math.min(112800L, inputLength);
    // For a 1,000,000-byte input the search starts at 887,200; shorter inputs are read whole from
    // position 0.
    long searchStartPosition = inputLength - bytesToSearch;
    if (input.getPosition() != searchStartPosition) {
      seekPosition.position = searchStartPosition;
      return 1;
    } else {
      scratch.reset(bytesToSearch);
      input.resetPeekPosition();
      input.peekFully(scratch.data, 0, bytesToSearch);
      this.lastTimestampUs = findLastTimestamp(this.scratch, pcrTrackId);
      this.lastTimestampFound = true;
      return 0;
    }
  }

  public final long findLastTimestamp(ByteSource packetBuffer, int pcrTrackId) {
    // Scans backwards so the latest timestamp in the window wins.
    for (int startOfPacket = packetBuffer.limit() - 1; startOfPacket >= packetBuffer.getPosition(); startOfPacket--) {
      if (packetBuffer.data[startOfPacket] == 71) {
        long positionRef = TsUtil.readPcrTimestamp(packetBuffer, startOfPacket, pcrTrackId);
        if (positionRef != -9223372036854775807L) {
          return positionRef;
        }
      }
    }
    return -9223372036854775807L;
  }
}
