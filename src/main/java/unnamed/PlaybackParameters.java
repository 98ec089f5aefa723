/*
 * Holds a playback speed, pitch and silence-skipping flag as an immutable value, with DEFAULT at
 * normal speed and pitch; scaleUs multiplies a time by the speed in thousandths.
 */
package unnamed;

public final class PlaybackParameters {

  public static final PlaybackParameters DEFAULT = new PlaybackParameters(1f);

  public final float speed;
  public final float pitch;
  public final boolean skipSilence;

  public final int scaledUsPerUs;

  public PlaybackParameters(float speed) {
    this(speed, 1f, false);
  }

  public PlaybackParameters(float speed, float pitch) {
    this(speed, pitch, false);
  }

  /**
   * Speed and pitch must both be above zero, which also rejects NaN; the shorter constructors pass
   * pitch 1 and no silence skipping.
   */
  public PlaybackParameters(float speed, float pitch, boolean skipSilence) {
    Checks.checkArgument(speed > 0);
    Checks.checkArgument(pitch > 0);
    this.speed = speed;
    this.pitch = pitch;
    this.skipSilence = skipSilence;
    // Speed in thousandths, rounded: speed 1.5 gives 1500.
    scaledUsPerUs = Math.round(speed * 1000f);
  }

  public long scaleUs(long timeUs) {
    // For example, 2000 at speed 1.5 gives 2000 × 1500 = 3,000,000.
    return timeUs * scaledUsPerUs;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }

    PlaybackParameters other = (PlaybackParameters) obj;
    return speed == other.speed && pitch == other.pitch
            && skipSilence == other.skipSilence;
  }

  @Override
  public int hashCode() {
    // The constructor rejects NaN and zero, so floats that are equal by == have equal raw bits,
    // and this hash agrees with equals.
    int result = 17;
    result = 31 * result + Float.floatToRawIntBits(speed);
    result = 31 * result + Float.floatToRawIntBits(pitch);
    result = 31 * result + (skipSilence ? 1 : 0);
    return result;
  }

}
