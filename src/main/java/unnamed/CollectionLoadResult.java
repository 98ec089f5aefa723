package unnamed;

/**
 * The collection loaded for the collection menu, null when it is gone.
 */
public final class CollectionLoadResult {

    public MediaContainer item;
}
