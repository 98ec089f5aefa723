/*
 * A chain step that takes an extension and returns the next link, of type Next.
 */
package unnamed;

public interface ExtensionStep<Next extends ChainLink> extends ChainLink {

    Next where(String ext);
}
