package unnamed;

/**
 * The order in which the children of a playlist play when shuffle mode is on.
 */
public interface ShuffleOrder {

    /**
     * Returns the count of children in the order.
     */
    int getLength();

    /**
     * Returns the child after {@code index} in the order, or -1 if it is the last.
     */
    int getNextIndex(int index);

    /**
     * Returns the child before {@code index} in the order, or -1 if it is the first.
     */
    int getPreviousIndex(int index);

    /**
     * Returns the last child in the order, or -1 if there is none.
     */
    int getLastIndex();

    /**
     * Returns the first child in the order, or -1 if there is none.
     */
    int getFirstIndex();
}
