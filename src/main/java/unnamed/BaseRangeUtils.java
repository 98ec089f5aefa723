package unnamed;

/**
 * The part of the range helpers that RangeUtils builds on.
 */
public class BaseRangeUtils {
}
