/*
 * A Listener that also decides, for each throwable, whether it accepts it.
 */
package unnamed;

public interface ThrowableFilter extends Listener {
	boolean accepts(Throwable t);
}
