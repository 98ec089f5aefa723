package unnamed;

/** Utility methods for calculating powers. */
public final class PowerUtil {
  /**
   * Math.sqrt takes a double, so the float 2f is widened before the root is taken.
   */
  public static final double SQRT_TWO = Math.sqrt(2f);

  /**
   * Raises the square root of two to 'power' using Math.pow.
   *
   * @param power the exponent
   * @return equivalent of Math.pow(Math.sqrt(2), power)
   */
  public static double pow(double power) {
    // For example pow(2) is about 2 and pow(4) about 4.
    return Math.pow(SQRT_TWO, power);
  }
}
