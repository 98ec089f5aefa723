package unnamed;

import java.util.Arrays;

/**
 * Chunk data kept as parallel arrays indexed by chunk number. length comes from sizes, so the
 * other arrays need at least that many entries.
 */
public final class ChunkIndex implements SeekMap {

    public final int length;

    /**
     * The size of each chunk.
     */
    public final int[] sizes;
    /**
     * The offset of each chunk.
     */
    public final long[] offsets;
    /**
     * The duration of each chunk, in microseconds.
     */
    public final long[] durationsUs;
    /**
     * The start time of each chunk, in microseconds.
     */
    public final long[] timesUs;

    public final long durationUs;

    public ChunkIndex(
            int[] sizes,
            long[] offsets,
            long[] durationsUs,
            long[] timesUs)
    {
        this.sizes = sizes;
        this.offsets = offsets;
        this.durationsUs = durationsUs;
        this.timesUs = timesUs;
        length = sizes.length;
        if (length > 0) {
            // Total duration is the start of the last chunk plus its duration. For example, a last
            // chunk starting at 9,000,000 and lasting 1,000,000 gives 10,000,000. An empty index
            // gives 0.
            durationUs = durationsUs[length - 1] + timesUs[length - 1];
        } else {
            durationUs = 0;
        }
    }

    /**
     * Returns the index of the chunk containing the given time.
     */
    public int getChunkIndex(long timeUs) {
        return BuildInfo.searchFloor(timesUs, timeUs, true, true);
    }

    @Override
    public boolean isSeekable() {
        return true;
    }

    @Override
    public long getDurationUs() {
        return durationUs;
    }

    @Override
    public SeekMap.SeekPoints getSeekPoints(long timeUs) {
        int chunkIndex = getChunkIndex(timeUs);
        SeekPoint firstSeekPoint = new SeekPoint(timesUs[chunkIndex], offsets[chunkIndex]);
        // A single point is returned when firstSeekPoint.timeUs is at or after timeUs, or when there is
        // no following chunk. Otherwise the next chunk's start is added as a second point.
        if (firstSeekPoint.timeUs >= timeUs || chunkIndex == length - 1) {
            return new SeekMap.SeekPoints(firstSeekPoint);
        } else {
            SeekPoint secondSeekPoint = new SeekPoint(timesUs[chunkIndex + 1], offsets[chunkIndex + 1]);
            return new SeekMap.SeekPoints(firstSeekPoint, secondSeekPoint);
        }
    }

    @Override
    public String toString() {
        return "ChunkIndex(" + "length=" + length + ", " + "sizes=" + Arrays.toString(sizes) + ", " +
                "offsets=" + Arrays.toString(offsets) + ", " +
                "timeUs=" + Arrays.toString(timesUs) + ", " +
                "durationsUs=" + Arrays.toString(durationsUs) + ")";
    }

}
