package unnamed;

/**
 * A chain link of an upload event that gives the action code of the upload's outcome, and returns
 * the next link.
 */
public interface DownloadStep<Next extends ChainLink> extends ChainLink {
    Next action(int action);
}
