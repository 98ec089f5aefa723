package unnamed;

import java.io.IOException;

/**
 * Helper class for reading an unsigned variable length integer from a {@link ExtractorInput}.
 */
public final class VarintReader {

  /**
   * The highest set bit of the first byte gives the length: mask i means i + 1 bytes, for 1 to 8.
   */
  public static final long[] LENGTH_MASKS = new long[] {
      0x80L,
      0x40L,
      0x20L,
      0x10L,
      0x08L,
      0x04L,
      0x02L,
      0x01L
  };

  public final byte[] scratch;

  /**
   * A value of 1 means the first byte was consumed and varintLength is known. A call interrupted
   * while reading the remaining bytes resumes without rereading it.
   */
  public int readState;
  public int varintLength;

  public VarintReader() {
    scratch = new byte[8];
  }

  public static long parseVarint(byte[] scratch, int length, boolean removeLengthMask) {
    // Example: bytes 0x40 0x05 have length 2. With the mask removed this is 0x0005 = 5; with the
    // mask kept it is 0x4005.
    long value = scratch[0] & 0xff;
    if (removeLengthMask) {
      // remove the 1 bit from the length header
      value &= ~LENGTH_MASKS[length - 1];
    }
    // first byte was read already
    for (int i = 1; i < length; i++) {
      value <<= 8;
      value |= scratch[i] & 0xff;
    }
    return value;
  }

  /**
   * Returns the length of an encoded number, taken from the length mask of its first byte.
   *
   * @param firstByte The first byte of the variable length integer.
   * @return The length of the variable length integer, or -1 if no mask bit is set.
   */
  public static int findLengthMask(int firstByte) {
    for (int i = 0; i < LENGTH_MASKS.length; i++) {
      // A first byte of 0 has no mask bit, which gives -1.
      if ((firstByte & LENGTH_MASKS[i]) != 0) {
        return i + 1;
      }
    }
    return -1;
  }

  /**
   * Get the length of the last varint that was read or was tried to be read but failed.
   * @return The length of the varint.
   */
  public int getLastLength() {
    return varintLength;
  }

  /**
   * Read a variable length unsigned integer.
   *
   * @param input The {@link ExtractorInput} to read from.
   * @param allowEndOfInput True if we allow reaching end of input without reading a whole varint.
   *     False otherwise.
   * @param removeLengthMask True if the length mask should be removed from the parsed number.
   * @param maxLength The max varint length.
   * @return The parsed value. -2 is returned if the requested {@code maxLength} is exceeded
   *  or -1 if nothing could be read.
   * @throws IOException If a read operation fails.
   * @throws InterruptedException If the thread is interrupted.
   */
  public long readVarint(ExtractorInput input, boolean allowEndOfInput,
      boolean removeLengthMask, int maxLength) throws IOException, InterruptedException {
    if (readState == 0) {
      // parse the first byte for the number of length to read.
      if (!input.readFully(scratch, 0, 1, allowEndOfInput)) {
        return -1;
      }
      varintLength = findLengthMask(scratch[0] & 0xff);
      if (varintLength == -1) {
        throw new IllegalStateException("No valid varint length mask found");
      }
      // we read one byte
      readState = 1;
    }
    // The first byte is already consumed when -2 is returned. varintLength is kept so
    // getLastLength still reports it.
    if (varintLength > maxLength) {
      // reset so we can read the first byte again.
      readState = 0;
      return -2;
    }
    // The rest is read without allowEndOfInput, so a truncated varint throws instead of returning
    // -1.
    if (varintLength != 1) {
      // fill in rest of bytes.
      input.readFully(scratch, 1, varintLength - 1);
    }
    // reset reader state for next read.
    readState = 0;
    return parseVarint(scratch, varintLength, removeLengthMask);
  }

  /** Resets the reader to the start state when calling {@link #readVarint(ExtractorInput, boolean, boolean, int)} */
  public void reset() {
    readState = 0;
    varintLength = 0;
  }

}
