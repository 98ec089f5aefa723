/*
 * Keeps reusable per-sample tables and a byte buffer for auxiliary data. initTables sizes the
 * tables, and initData sizes the buffer and marks it dirty until a fillData call reads dataLength
 * bytes into it from an input or another buffer. reset clears counts and flags but keeps the
 * allocated arrays for reuse.
 */
package unnamed;

import java.io.IOException;

/**
 * Holds per-sample tables and an auxiliary data buffer.
 */
public final class SampleQueue {
  public SampleSource source;

  public int sampleCount;
  public int capacity;
  public long[] positions;
  public int[] sizes;

  public int[] indices;
  public int[] lengths;
  public long[] timesUs;
  public boolean[] keyframes;
  public boolean[] present;

  public ByteSource dataBuffer;
  public boolean hasData;
  public boolean dirty;
  public int dataLength;
  public long bytesWritten;
  public DrmInfo drmInfo;
  public long lastTimestamp; public long firstTimestamp;
  public long offset;
  public void fillData(ExtractorInput input)
      throws IOException, InterruptedException {
    // Rewinding to zero after the read lets later readers start at the first byte, and clearing
    // dirty marks the data as loaded.
    input.readFully(dataBuffer.data, 0, dataLength);
    dataBuffer.setPosition(0);
    dirty = false;
  }

  public void fillData(ByteSource buffer) {
    buffer.readBytes(dataBuffer.data, 0, dataLength);
    dataBuffer.setPosition(0);
    dirty = false;
  }

  public long getSampleTime(int relativeIndex) {
    // Adds the entry's length to its time, so timesUs 1000 and lengths 40 give 1040.
    return timesUs[relativeIndex] + lengths[relativeIndex];
  }

  public void initData(int size) {
    // A buffer that is already large enough is kept even when size shrinks, so dataLength, not
    // capacity, marks the valid bytes.
    if (dataBuffer == null || dataBuffer.capacity() < size) {
      dataBuffer = new ByteSource(size);
    }
    dataLength = size;
    hasData = true;
    dirty = true;
  }

  public void initTables(int sampleCount, int capacity) {
    this.sampleCount = sampleCount;
    this.capacity = capacity;
    if (sizes == null || sizes.length < sampleCount) {
      positions = new long[sampleCount];
      sizes = new int[sampleCount];
    }
    if (indices == null || indices.length < capacity) {
      // Over-allocates by a quarter, so capacity 8 gives 10 slots and slightly larger later
      // requests reuse the arrays.
      int allocationSize = (capacity * 125) / 100;
      indices = new int[allocationSize];
      lengths = new int[allocationSize];
      timesUs = new long[allocationSize];
      keyframes = new boolean[allocationSize];
      present = new boolean[allocationSize];
    }
  }

  public void reset() {
    sampleCount = 0;
    bytesWritten = 0;
    // With hasData false, isPresent returns false for every index until initData runs again.
    hasData = false;
    dirty = false;
    drmInfo = null;
  }

  public boolean isPresent(int relativeIndex) {
    return hasData && present[relativeIndex];
  }
}
