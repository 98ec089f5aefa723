package unnamed;

/**
 * A chain link of an upload event that gives the id of the uploaded file, and returns the next
 * link.
 */
public interface SuccessStep<Next extends ChainLink> extends ChainLink {
    Next fileId(long fileId);
}
