package unnamed;

/**
 * An operation that several threads may try to decide; decide gives the decision that won.
 */
public abstract class ConsensusBase {

    public abstract Object decide(Object input);
}
