/*
 * A chain link that returns the next link, of type Next, for a given account type.
 */
package unnamed;

public interface StepChain<Next extends ChainLink> extends ChainLink {
    Next advance(AccountType accountType);
}
