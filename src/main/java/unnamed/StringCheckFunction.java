/*
 * Singleton function that casts its input to String, passes it to MediaStoreRefresher.passThrough
 * and returns the same string.
 */
package unnamed;

public final class StringCheckFunction implements ThrowingFunction {
    public final static StringCheckFunction INSTANCE = new StringCheckFunction();

    @Override
    public final Object apply(Object value) throws Exception {
        String str = (String) value;
        MediaStoreRefresher.passThrough(str);
        return str;
    }
}
