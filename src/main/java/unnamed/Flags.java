/*
 * Holds one public enabled flag, which starts out false.
 */
package unnamed;

public class Flags {
  public boolean enabled;
}
