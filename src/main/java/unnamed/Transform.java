package unnamed;

/**
 * Turns one value into another.
 */
public interface Transform<A, B> {
    B apply(A value);
}
