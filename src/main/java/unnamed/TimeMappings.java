package unnamed;

/**
 * Maps between the byte positions and the times of a stream.
 */
public interface TimeMappings {

    /**
     * A seek map that also gives the time of any byte position.
     */
    interface Mapper extends SeekMap {

        /**
         * Returns the time in microseconds of the data at byte {@code position}.
         */
        long getTimeUs(long position);

        /**
         * Returns the byte position where the stream's data ends, or -1 if it is not known.
         */
        long getDataEndPosition();
    }
}
