package unnamed;

/**
 * One collection with its media items, as the server returns it.
 */
public class CollectionResponse implements JsonConvertible {

    public MediaCollection collection;
}
