/*
 * A callback with no arguments or result whose run may throw any exception.
 */
package unnamed;

public interface ActionCallback {
  void run() throws Exception;
}
