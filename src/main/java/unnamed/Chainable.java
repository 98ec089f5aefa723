package unnamed;

/**
 * Next is the type returned by enable, so calls can keep chaining on that type.
 */
public interface Chainable<Next extends ChainLink> extends ChainLink {

    /**
     * Enables or disables the link.
     * @param enable If true, enables the link.
     */
    Next enable(boolean enable);
}
