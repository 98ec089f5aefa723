package unnamed;

/**
 * A seek map for constant bitrate streams that reports no data end position.
 */
public final class TimeOffsetSeekMap extends ConstantBitrateSeekMap
    implements TimeMappings.Mapper {

  /**
   * Bitrate and frame size are taken from seekParams.
   */
  public TimeOffsetSeekMap(long inputLength, long firstFrame, SeekParams seekParams) {
    super(inputLength, firstFrame, seekParams.bitrate, seekParams.frameSize);
  }

  @Override
  public long getDataEndPosition() {
    // -1 signals that no data end position is known.
    return -1L;
  }

  @Override
  public long getTimeUs(long position) {
    // Converts a byte position to time using the constant bitrate mapping.
    return positionToTimeUs(position);
  }
}
