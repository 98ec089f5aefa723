/*
 * A static flag, false by default, that markInitialized sets to true.
 */
package unnamed;

public class InitState {
  public static boolean initialized;

  public static void markInitialized() {
    initialized = true;
  }
}
