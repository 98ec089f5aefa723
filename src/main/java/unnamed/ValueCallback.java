package unnamed;

/**
 * Implementers must handle both callbacks; callers pick the one that matches the value's type.
 */
public interface ValueCallback
{
    /**
     * Call this method when you need to pass an {@code int} value back to a
     * caller.
     *
     * @param intValue
     *         The {@code int} value to pass back to a caller.
     */
    void onIntValue(int intValue);

    /**
     * This method is used to process a {@code long} value that was passed
     * back to the caller.
     *
     * @param longValue
     *         The {@code long} value to process.
     */
    void onLongValue(long longValue);
}
