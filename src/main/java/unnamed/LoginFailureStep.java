package unnamed;

/**
 * A chain link that takes the kind of account a failed log-in used and returns the next link.
 */
public interface LoginFailureStep<Next extends ChainLink> extends ChainLink {
    Next withAccountType(AccountType accountType);
}
