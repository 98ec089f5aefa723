/*
 * Adds nothing to Continuation; it only names that type for T.
 */
package unnamed;

public interface ValueCallback2<T> extends Continuation<T> {
}
