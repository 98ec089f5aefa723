package unnamed;

/**
 * @param <T> The type of item in the source.
 */
public interface IndexedSource<T> extends SimpleQueue<T> {

    /**
     * Returns the index corresponding to sourceIndex in this source's own numbering.
     */
    int mapIndex(int sourceIndex);

}
