package unnamed;

/**
 * A chain link that takes the e-mail address an event is about and returns the next link.
 */
public interface EmailStep<Next extends ChainLink> extends ChainLink {
    Next withEmail(String email);
}
