/*
 * Chain link that takes an Option and returns the next link.
 */
package unnamed;

public interface OptionStep<Next extends ChainLink> extends ChainLink {
    Next withOption(Option target);
}
