/*
 * A contract for objects that report a count as an int.
 */
package unnamed;

public interface Countable {
  public int getCount();
}
