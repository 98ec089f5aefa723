/*
 * A chain link whose named2 call returns the next link type.
 */
package unnamed;

public interface NamedStep<Next extends ChainLink> extends ChainLink {
	Next named2(String name);
}
