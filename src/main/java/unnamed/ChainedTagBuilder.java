/*
 * A chain step whose tagged call takes a tag and returns the next step.
 */
package unnamed;

public interface ChainedTagBuilder<Next extends ChainLink> extends ChainLink {
    Next tagged(String tag);
}
