package unnamed;

/**
 * A stored row that keeps its place in a list.
 */
public interface Orderable {
    int getOrder();

    void setOrder(int order);
}
