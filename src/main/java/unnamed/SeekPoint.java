package unnamed;

public final class SeekPoint {

    /**
     * A {@link SeekPoint} whose time and byte offset are both set to 0.
     */
    public static final SeekPoint ZERO = new SeekPoint(0, 0);

    /**
     * The time at which the seek point occurs, in microseconds.
     */
    public final long timeUs;

    /**
     * The byte offset of the seek point.
     */
    public final long position;

    /**
     * @param timeUs   The time at which the seek point occurs, in microseconds.
     * @param position The byte offset of the seek point.
     */
    public SeekPoint(long timeUs, long position) {
        this.timeUs = timeUs;
        this.position = position;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Exact class match, so a subclass instance is never equal to a SeekPoint.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        SeekPoint other = (SeekPoint) obj;
        return this.timeUs == other.timeUs && this.position == other.position;
    }

    @Override
    public int hashCode() {
        // Each long is cast to int, so only the low 32 bits count. Points differing only in their
        // high bits collide, but equal points always hash alike.
        return (((int) timeUs) * 31) + ((int) position);
    }

    @Override
    public String toString() {
        return "[timeUs=" + timeUs + ", position=" + position + "]";
    }

}
