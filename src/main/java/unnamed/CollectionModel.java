package unnamed;

/**
 * The collection that a create request made, as its result comes back to the screen that asked.
 */
public class CollectionModel {
    public final long id;

    public CollectionModel(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }
}
