/*
 * Generic single-method call contract that takes any number of arguments and returns R.
 */
package unnamed;

public interface Invokable<R> {
  R call(Object... args);
}
