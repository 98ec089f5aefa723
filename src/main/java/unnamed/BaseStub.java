/*
 * Subclasses ContentPlaceholder without adding or overriding anything, so it behaves exactly like
 * its base.
 */
package unnamed;

public class BaseStub extends ContentPlaceholder {

}
