/*
 * Treats several sequence loaders as one. Both position queries take the minimum over the loaders
 * that have not ended, and report END_OF_SOURCE only when all of them have, or when there are no
 * loaders. continueLoading repeatedly loads the loaders furthest behind until a whole pass makes
 * no progress, while reevaluateBuffer simply goes to every loader.
 */
package unnamed;

/**
 * Loads several sequences as one: it asks each to load in turn, the furthest behind first, until
 * none makes progress. Positions are the least of the loaders' positions that have not ended;
 * Long.MIN_VALUE stands for the end of every source.
 */
public class CombinedSequenceLoader implements SequenceLoader {
    public static final long END_OF_SOURCE = Long.MIN_VALUE;

    public final SequenceLoader[] loaders;

    public CombinedSequenceLoader(SequenceLoader[] loaders) {
        this.loaders = loaders;
    }

    @Override
    public long getBufferedPositionUs() {
        long bufferedPositionUs = Long.MAX_VALUE;
        for (SequenceLoader loader : loaders) {
            long loaderBufferedPositionUs = loader.getBufferedPositionUs();
            if (loaderBufferedPositionUs != END_OF_SOURCE) {
                bufferedPositionUs = Math.min(bufferedPositionUs, loaderBufferedPositionUs);
            }
        }
        // Example: loaders at 500, END_OF_SOURCE and 300 give 300; if every loader has ended,
        // MAX_VALUE is left untouched and maps to END_OF_SOURCE.
        return bufferedPositionUs == Long.MAX_VALUE ? END_OF_SOURCE : bufferedPositionUs;
    }

    @Override
    public long getNextLoadPositionUs() {
        long nextLoadPositionUs = Long.MAX_VALUE;
        for (SequenceLoader loader : loaders) {
            long loaderNextLoadPositionUs = loader.getNextLoadPositionUs();
            if (loaderNextLoadPositionUs != END_OF_SOURCE) {
                nextLoadPositionUs = Math.min(nextLoadPositionUs, loaderNextLoadPositionUs);
            }
        }
        return nextLoadPositionUs == Long.MAX_VALUE ? END_OF_SOURCE : nextLoadPositionUs;
    }

    @Override
    public void reevaluateBuffer(long positionUs) {
        for (SequenceLoader loader : loaders) {
            loader.reevaluateBuffer(positionUs);
        }
    }

    @Override
    public boolean continueLoading(long positionUs) {
        boolean madeProgress = false;
        boolean madeProgressThisIteration;
        do {
            madeProgressThisIteration = false;
            // Recomputed on each pass, since loading moves the loaders forward.
            long nextLoadPositionUs = getNextLoadPositionUs();
            if (nextLoadPositionUs == END_OF_SOURCE) {
                break;
            }
            for (SequenceLoader loader : loaders) {
                long loaderNextLoadPositionUs = loader.getNextLoadPositionUs();
                boolean isLoaderBehind = loaderNextLoadPositionUs != END_OF_SOURCE
                        && loaderNextLoadPositionUs <= positionUs;
                // A loader loads if it sits at the current minimum or already at or before
                // positionUs. Example: next positions 100, 150 and 300 with positionUs 200: the
                // first two load, the third waits.
                if (loaderNextLoadPositionUs == nextLoadPositionUs || isLoaderBehind) {
                    madeProgressThisIteration |= loader.continueLoading(positionUs);
                }
            }
            // One loader progressing is enough to run another pass; the loop ends once a full pass
            // changes nothing.
            madeProgress |= madeProgressThisIteration;
        } while (madeProgressThisIteration);
        return madeProgress;
    }
}
