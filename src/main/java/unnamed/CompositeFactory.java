/*
 * Combines any number of sequence loaders into one CombinedSequenceLoader over them all.
 */
package unnamed;

public final class CompositeFactory implements SourceCombiner {

    @Override
    public SequenceLoader combine(SequenceLoader... sourceCodes) {
        return new CombinedSequenceLoader(sourceCodes);
    }
}
