/*
 * Implemented by throwable types whose `createThrowable` returns an instance of their own type.
 */
package unnamed;

public interface ThrowableSupplier<T extends Throwable & ThrowableSupplier<T>> {
    T createThrowable();
}
