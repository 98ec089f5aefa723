package unnamed;

/**
 * A stored entity with an id, a name and the time it was created.
 */
public interface NamedEntity {
    long getId();

    String getName();

    long getCreationTime();
}
