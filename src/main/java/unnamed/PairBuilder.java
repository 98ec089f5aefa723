/*
 * Chain link whose addParam takes a name and a value and returns the next link, typed as Next.
 */
package unnamed;

public interface PairBuilder<Next extends ChainLink> extends ChainLink {
    Next addParam(String name, String value);
}
