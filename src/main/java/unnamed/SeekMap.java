package unnamed;

public interface SeekMap {

    /**
     * Map for streams that cannot seek. Any requested time resolves to the same start point.
     */
    final class Unseekable implements SeekMap {

        public final long durationUs;
        public final SeekPoints startSeekPoints;

        public Unseekable(long durationUs) {
            this(durationUs, 0);
        }

        public Unseekable(long durationUs, long startPosition) {
            this.durationUs = durationUs;
            // A start position of 0 reuses the shared ZERO point. Any other value builds a new
            // point from 0 and that position.
            startSeekPoints =
                    new SeekPoints(startPosition == 0 ? SeekPoint.ZERO : new SeekPoint(0, startPosition));
        }

        @Override
        public boolean isSeekable() {
            return false;
        }

        @Override
        public long getDurationUs() {
            return durationUs;
        }

        @Override
        public SeekPoints getSeekPoints(long timeUs) {
            // timeUs is ignored; the result never varies.
            return startSeekPoints;
        }

    }

    /**
     * Provides seek points for a {@link SeekMap}.
     */
    final class SeekPoints {

        public final SeekPoint firstPoint;
        public final SeekPoint secondPoint;

        /**
         * Creates seek points with two identical seek points.
         *
         * @param seekPoint The seek point.
         */
        public SeekPoints(SeekPoint seekPoint) {
            // Used when the seek point is exact, so first and second are the same object.
            this(seekPoint, seekPoint);
        }

        public SeekPoints(SeekPoint first, SeekPoint second) {
            // Neither point may be null; equals and hashCode rely on that.
            firstPoint = Checks.checkNotNull(first);
            secondPoint = Checks.checkNotNull(second);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || SeekPoints.class != obj.getClass()) {
                return false;
            }
            SeekPoints other = (SeekPoints) obj;
            return firstPoint.equals(other.firstPoint) && secondPoint.equals(other.secondPoint);
        }

        @Override
        public int hashCode() {
            int result = firstPoint.hashCode();
            result = 31 * result + secondPoint.hashCode();
            return result;
        }

        @Override
        public String toString() {
            String start = String.valueOf(firstPoint);
            // Equal points print once, as "[p]". Different points print as "[p1, p2]".
            String end = (firstPoint.equals(secondPoint)) ? "" : ", " + secondPoint;
            return new StringBuilder(2 + String.valueOf(start).length()
                    + String.valueOf(end).length())
                    .append("[")
                    .append(start)
                    .append(end)
                    .append("]")
                    .toString();
        }

    }

    /**
     * Returns if seeking is supported.
     */
    boolean isSeekable();

    /**
     * Returns the duration of the stream in microseconds.
     */
    long getDurationUs();

    /**
     * Returns the seek points for a given time in microseconds.
     *
     * @param timeUs A seek time in microseconds.
     * @return The corresponding seek points.
     */
    SeekPoints getSeekPoints(long timeUs);

}
