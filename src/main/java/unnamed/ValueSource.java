/*
 * Gives an Invokable that yields a V its own type name, without adding any members.
 */
package unnamed;

public interface ValueSource<V> extends Invokable<V> {
}
