package unnamed;

/**
 * The local source of media items: finds the request that loads the item that the parameters
 * name.
 */
public interface MediaItemDataSource {

    /**
     * Returns the request for the item of {@code params}, which may still need a lookup of its
     * remote id.
     *
     * @throws Exception If the item can't be read.
     */
    MediaRequest loadItemFor(ItemParameters params) throws Exception;
}
