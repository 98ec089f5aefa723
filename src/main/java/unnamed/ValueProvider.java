/*
 * Declares a single method that returns a string value on demand.
 */
package unnamed;

public interface ValueProvider {
    String getValue();
}
