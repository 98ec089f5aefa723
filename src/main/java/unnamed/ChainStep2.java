/*
 * Chain link whose next and name steps return the following link, Next.
 */
package unnamed;

public interface ChainStep2<Next extends ChainLink> extends ChainLink {
    Next next(long value1);

    Next name(String name);
}
