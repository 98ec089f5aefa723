/*
 * Settles one decision per instance. The first value proposed is stored atomically in _consensus,
 * and every later decide returns it. decide calls prepare only while no decision exists, and it
 * always calls complete with the settled value.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public abstract class Consensus<T> extends ConsensusBase {
    public static final AtomicReferenceFieldUpdater CONSENSUS_UPDATER =
            AtomicReferenceFieldUpdater.newUpdater(
                    Consensus.class, Object.class, "_consensus");

    public volatile Object _consensus = ConsensusSymbols.noDecision();

    public abstract Object prepare(T input);

    public abstract void complete(T input, Object consensus);

    @Override
    public final Object decide(Object input) {
        Object consensus = _consensus;
        if (consensus == ConsensusSymbols.noDecision()) {
            consensus = proposeConsensus(prepare((T) input));
        }

        complete((T) input, consensus);
        return consensus;
    }

    public final Object proposeConsensus(Object proposed) {
        // The noDecision marker itself cannot be proposed, since storing it would look undecided.
        if (CoroutineDebugFlags.isAssertionEnabled() && proposed == ConsensusSymbols.noDecision()) {
            throw new AssertionError();
        }
        Object previous = _consensus;
        if (previous != ConsensusSymbols.noDecision()) {
            return previous;
        }
        // Only one racing proposal wins the compare-and-set; a loser returns the winner's value,
        // read afterwards.
        if (CONSENSUS_UPDATER.compareAndSet(this, ConsensusSymbols.noDecision(), proposed)) {
            return proposed;
        }
        return _consensus;
    }
}
