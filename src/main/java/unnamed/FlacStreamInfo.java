/*
 * Decodes the fixed-width bit fields of a FLAC stream-info block, starting at a byte offset in the
 * given array, and derives the bitrate and duration from them.
 */
package unnamed;


public final class FlacStreamInfo {

  public final int minBlockSize;
  public final int maxBlockSize;
  public final int minFrameSize;
  public final int maxFrameSize;
  public final int sampleRate;
  public final int channels;
  public final int bitsPerSample;
  public final long totalSamples;
  public final Metadata metadata;

  public FlacStreamInfo(byte[] streamMetadata, int offset) {
    BitStream scratch = new BitStream(streamMetadata);
    scratch.seekToBit(offset * 8);
    minBlockSize = scratch.readBits(16);
    maxBlockSize = scratch.readBits(16);
    minFrameSize = scratch.readBits(24);
    maxFrameSize = scratch.readBits(24);
    sampleRate = scratch.readBits(20);
    // Channel count and bit depth are stored minus one, so a raw 1 means 2 channels and a raw 15
    // means 16 bits.
    channels = scratch.readBits(3) + 1;
    bitsPerSample = scratch.readBits(5) + 1;
    // The sample count is 36 bits: the 4 high bits are shifted above the 32 low bits. The mask
    // stops a negative int from sign-extending.
    totalSamples = (scratch.readBits(4) & 0xFL) << 32 | (scratch.readBits(32) & 0xFFFFFFFFL);
    metadata = null;
  }

  public int getPcmBitrate() {
    return bitsPerSample * sampleRate;
  }

  public long getDurationUs() {
    // Multiplying before dividing keeps precision; 441000 samples at 44100 Hz gives 10000000 µs.
    // sampleRate must be non-zero.
    return totalSamples * 1_000_000L / sampleRate;
  }

}
