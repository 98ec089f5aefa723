package unnamed;

/**
 * Chain step that takes the storage the user has used, in MiB, and returns the next step, Next.
 */
public interface MillisStep<Next extends ChainLink> extends ChainLink {

    Next withCapacity(long usedMegabytes);
}
