/*
 * A media chunk that also records its position in the stream and passes a fixed 1 to the base
 * constructor along with its other arguments. getNextChunkIndex turns an index n into n + 1, but
 * it keeps -1 as -1 rather than stepping it to 0.
 */
package unnamed;


public abstract class IndexedMediaChunk extends MediaChunkBase {

    public final long chunkIndex;

    public IndexedMediaChunk(
                             StreamDataSource dataSource,
                             DataSpec dataSpec,
                             Format trackFormat,
                             int trackSelectionReason,
                             Object trackSelectionData,
                             long startTimeUs,
                             long endTimeUs,
                             long chunkIndex) {
        
        super(
                dataSource,
                dataSpec,
                1,
                trackFormat,
                trackSelectionReason,
                trackSelectionData,
                startTimeUs,
                endTimeUs);
        // The check has to come after super, because a constructor cannot run anything before that
        // call.
        Checks.checkNotNull(trackFormat);
        this.chunkIndex = chunkIndex;
    }

    public long getNextChunkIndex() {
        // Example: index 4 gives 5, and index -1 gives -1.
        return chunkIndex == -1 ? -1 : chunkIndex + 1;
    }
}
