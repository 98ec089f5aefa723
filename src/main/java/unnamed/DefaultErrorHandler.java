/*
 * Adds nothing to ListenerBase and inherits all of its behaviour.
 */
package unnamed;

public class DefaultErrorHandler extends ListenerBase {
}
