package unnamed;

/**
 * Joins several SequenceLoaders into one.
 */
public interface SourceCombiner {
    SequenceLoader combine(SequenceLoader... sources);
}
