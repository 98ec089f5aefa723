/*
 * An object that reports a single int count.
 */
package unnamed;

public interface HasCount {
  int count();
}
