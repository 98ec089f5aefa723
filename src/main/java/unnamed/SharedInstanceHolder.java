/*
 * Holds a single eagerly created instance with no state of its own.
 */
package unnamed;

public final class SharedInstanceHolder {
  public static final SharedInstanceHolder INSTANCE = new SharedInstanceHolder();
}
