package unnamed;

public final class MathUtils {

  /** Returns the next power of two, or the input value if it's already a power of 2. */
  public static int nextPowerOfTwo(int value) {
    // Example: 5 gives 1 << (32 - 29) = 8; 8 stays 8.
    return 1 << 32 - Integer.numberOfLeadingZeros(value - 1);
  }

}
