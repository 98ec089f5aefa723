package unnamed;

/**
 * Walks the media chunks that can be loaded next for one track, from the earliest on.
 */
public interface MediaChunkIterator {
}
