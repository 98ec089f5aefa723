/*
 * Declares a ChainLink that moves to a location string and returns the next link, typed by Next.
 */
package unnamed;

public interface Navigable<Next extends ChainLink> extends ChainLink {
    Next navigateTo(String location);
}
