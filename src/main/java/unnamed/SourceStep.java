/*
 * A ChainLink whose from step takes a TimeIntervalLabel and returns the Next link.
 */
package unnamed;

public interface SourceStep<Next extends ChainLink> extends ChainLink {

    Next from(TimeIntervalLabel source);
}
