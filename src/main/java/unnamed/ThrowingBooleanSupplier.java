/*
 * Yields a boolean from a check that may throw checked exceptions.
 */
package unnamed;

public interface ThrowingBooleanSupplier {
    boolean check() throws Exception;
}
