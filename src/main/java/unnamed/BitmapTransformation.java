package unnamed;

/**
 * Turns one value into another. Image requests use it to transform a decoded bitmap; the rest
 * of the app uses it as a plain one-argument function.
 */
public interface BitmapTransformation<T, R> {
    R apply(T input);
}
