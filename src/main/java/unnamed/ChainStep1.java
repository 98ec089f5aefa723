package unnamed;

/**
 * A chain link that takes the account type and returns the next link.
 */
public interface ChainStep1<Next extends ChainLink> extends ChainLink {
    Next setAccountType(AccountType accountType);
}
