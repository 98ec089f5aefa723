package unnamed;

/**
 * A chain link that takes the item type and returns the next link.
 */
public interface ActionStep<Next extends ChainLink> extends ChainLink {
    Next setItemType(int itemType);
}
