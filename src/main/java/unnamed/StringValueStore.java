/*
 * Declares a single string value that is read with get and replaced with setValue.
 */
package unnamed;

public interface StringValueStore {
   String get();
   void setValue(String value);
}
