/*
 * Static helpers on primitives, equivalent to Kotlin's coerce*, downTo and until and built on
 * kotlin.ranges types.
 */
package unnamed;

import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;

public class RangeUtils extends BaseRangeUtils {
  public static final int coerceIn(int value, int minimumValue, int maximumValue) {
    // An empty range throws before any clamping. Otherwise coerceIn(5, 1, 3) returns 3 and
    // coerceIn(0, 1, 3) returns 1.
    if (minimumValue > maximumValue) {
      throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + maximumValue
          + " is less than minimum " + minimumValue + ".");
    }
    if (value < minimumValue) {
      return minimumValue;
    }
    if (value > maximumValue) {
      return maximumValue;
    }
    return value;
  }

  public static final IntProgression downTo(int $this$downTo, int to) {
    // Descends with step -1 and includes both ends, so downTo(5, 2) covers 5, 4, 3 and 2.
    return IntProgression.Companion.fromClosedRange($this$downTo, to, -1);
  }

  public static final IntRange until(int $this$until, int to) {
    // to - 1 would overflow for Integer.MIN_VALUE, so that case returns the empty range. Otherwise
    // until(0, 3) covers 0, 1 and 2, and until(3, 3) is empty.
    if (to <= Integer.MIN_VALUE) {
      return IntRange.Companion.getEMPTY();
    } else {
      return new IntRange($this$until, to - 1);
    }
  }

  public static final float coerceAtLeast(float value, float minimumValue) {
    return value < minimumValue ? minimumValue : value;
  }

  public static final int coerceAtLeast(int value, int minimumValue) {
    return value < minimumValue ? minimumValue : value;
  }

  public static final long coerceAtLeast(long value, long minimumValue) {
    return value < minimumValue ? minimumValue : value;
  }

  public static final int coerceAtMost(int value, int maximumValue) {
    return value > maximumValue ? maximumValue : value;
  }

  public static final long coerceAtMost(long value, long maximumValue) {
    return value > maximumValue ? maximumValue : value;
  }
}
