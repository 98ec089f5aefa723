package unnamed;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Skips a configurable number of frames at the start of 16 bit PCM input and holds back a
 * configurable number of trailing frames until the input has ended.
 */
public final class SilenceTrimmingProcessor extends BaseAudioProcessor {

  public int bytesPerFrame;
  public int trimSize;
  public int padSize;

  public boolean active;
  public int skipRemaining;
  public boolean receivedInput;

  public byte[] buffer;
  public int pendingBytes;

  public long totalFrames;

  public SilenceTrimmingProcessor() {
    buffer = BuildInfo.EMPTY_BYTE_ARRAY;
  }

  /**
   * Sets the number of frames to skip and to hold back.
   *
   * @param trimSize Frames to skip at the start of the input.
   * @param padSize  Frames to hold back at the end of the input.
   */
  public void setTrimPadding(int trimSize, int padSize) {
    this.trimSize = trimSize;
    this.padSize = padSize;
  }

  @Override
  public boolean configure(int sampleRateHz, int channelCount, int encoding)
      throws UnhandledFormatException {
    // Only encoding 2 is accepted; any other encoding throws.
    if (encoding != 2) {
      throw new UnhandledFormatException(sampleRateHz, channelCount, encoding);
    }

    // Counts the held-back frames before bytesPerFrame changes. The division must use the old
    // frame size, so this must stay above the new frame-size assignment.
    if (pendingBytes > 0) {
      totalFrames += (pendingBytes / bytesPerFrame);
    }

    bytesPerFrame = BuildInfo.getPcmFrameSize(2, channelCount);
    // The hold-back buffer is padSize frames long: padSize 10 with 4 bytes per frame gives 40
    // bytes.
    buffer = new byte[padSize * bytesPerFrame];
    pendingBytes = 0;
    skipRemaining = trimSize * bytesPerFrame;

    boolean wasActive = active;
    active = trimSize != 0 || padSize != 0;
    receivedInput = false;

    setInputFormat(sampleRateHz, channelCount, encoding);
    // Returns true only when the active state changed.
    return wasActive != active;
  }

  @Override
  public boolean isActive() {
    return active;
  }

  @Override
  public void queueInput(ByteBuffer inputBuffer) {
    int position = inputBuffer.position();
    int limit = inputBuffer.limit();
    int remaining = limit - position;
    if (remaining == 0) {
      return;
    }

    receivedInput = true;
    int inputSkipCount = Math.min(remaining, skipRemaining);
    // Skipped frames still count toward totalFrames.
    totalFrames += inputSkipCount / bytesPerFrame;
    skipRemaining -= inputSkipCount;
    ((Buffer) inputBuffer).position(position + inputSkipCount);

    if (skipRemaining > 0) {
      // Still skipping the start of the input.
      return;
    }

    remaining -= inputSkipCount;

    int inputOriginalLimit = inputBuffer.limit();

    int totalInputSize = pendingBytes + remaining;
    // Only the bytes beyond the hold-back buffer's length are written out. With a 40-byte buffer,
    // 40 pending bytes and 100 new bytes, 100 go out: 40 from the buffer and 60 from the input.
    // The last 40 input bytes stay held back. A negative size is clamped to zero by the counts
    // below.
    int inputOutputSize = totalInputSize - this.buffer.length;
    ByteBuffer outputBuffer = replaceOutputBuffer(inputOutputSize);
    int inputBufferWriteCount = BuildInfo.clamp(inputOutputSize, 0, pendingBytes);
    outputBuffer.put(this.buffer, 0, inputBufferWriteCount);
    int inputDirectWriteCount = BuildInfo.clamp(inputOutputSize - inputBufferWriteCount, 0, remaining);
    ((Buffer) inputBuffer).limit(inputBuffer.position() + inputDirectWriteCount);
    outputBuffer.put(inputBuffer);
    ((Buffer) inputBuffer).limit(inputOriginalLimit);

    remaining -= inputDirectWriteCount;
    pendingBytes -= inputBufferWriteCount;

    // Keep the bytes not yet written as the new held-back tail.
    System.arraycopy(this.buffer, inputBufferWriteCount, this.buffer, 0, pendingBytes);
    // Appends the rest of the input after the shifted pending bytes.
    inputBuffer.get(this.buffer, pendingBytes, remaining);
    pendingBytes += remaining;

    ((Buffer) outputBuffer).flip();
  }

  @Override
  public void onFlush() {
    // Once input has been received, nothing more is skipped at the start after a flush.
    if (receivedInput) {
      skipRemaining = 0;
    }
    // Held-back bytes are dropped on flush, not written out.
    pendingBytes = 0;
  }


  @Override
  public ByteBuffer getOutput() {
    if (super.isEnded() && pendingBytes > 0) {
      // The input has ended, so the held-back bytes are written out.
      ((Buffer) replaceOutputBuffer(pendingBytes).put(buffer, 0, pendingBytes)).flip();
      pendingBytes = 0;
    }
    return super.getOutput();
  }

  @Override
  public boolean isEnded() {
    // Stays not-ended while bytes are held back, so callers keep calling getOutput until they are
    // drained.
    return super.isEnded() && pendingBytes == 0;
  }

  @Override
  public void onReset() {
    // Releases the buffer; configure allocates a new one.
    buffer = BuildInfo.EMPTY_BYTE_ARRAY;
  }

  /**
   * Resets the total frame count.
   */
  public void resetFrameCount() {
    totalFrames = 0;
  }

  public long getTotalFrames() {
    return totalFrames;
  }

}
