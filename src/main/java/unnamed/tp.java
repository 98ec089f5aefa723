package unnamed;

/**
 * Hands out Allocations of one fixed length and takes them back for reuse.
 */
public interface tp {

    /**
     * An allocation of getIndividualAllocationLength() bytes.
     */
    Allocation allocate();

    /**
     * Takes back an allocation that allocate() handed out.
     */
    void release(Allocation allocation);

    /**
     * Takes back several allocations at once.
     */
    void release(Allocation[] allocations);

    /**
     * Frees the kept allocations beyond what the allocator currently needs.
     */
    void trim();

    /**
     * The length of each allocation, in bytes.
     */
    int getIndividualAllocationLength();
}
