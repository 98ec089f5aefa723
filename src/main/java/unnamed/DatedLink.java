package unnamed;

/**
 * The step of a tracked event chain that sets the date the event carries.
 */
public interface DatedLink<Next extends ChainLink> extends ChainLink {
    Next atDate(String date);
}
