package unnamed;

/**
 * A chain link that takes the plan's billing interval and returns the next link.
 */
public interface ChainStep7<Next extends ChainLink> extends ChainLink {
    Next putPlanInterval(String planInterval);
}
