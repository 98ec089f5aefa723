package unnamed;

/**
 * Chain step that takes a time in millis and returns the next step, Next.
 */
public interface MillisStep<Next extends ChainLink> extends ChainLink {

    Next withMillis(long millis);
}
