/*
 * Tests single items; accepts and rejects answer separately for each.
 */
package unnamed;

public interface SelectionFilter<T> {
  boolean accepts(T item);

  boolean rejects(T item);
}
