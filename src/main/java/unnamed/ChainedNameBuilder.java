/*
 * A chain step whose named call takes a name and returns the next step.
 */
package unnamed;

public interface ChainedNameBuilder<Next extends ChainLink> extends ChainLink {
    Next named(String name);
}
