package unnamed;

/**
 * How much of an upload has been sent: bytes done out of the total.
 */
public final class Progress {

    public final long done;
    public final long total;

    public Progress(long done, long total) {
        this.done = done;
        this.total = total;
    }

    public static Progress of(long done, long total) {
        return new Progress(done, total);
    }

    /**
     * All sent; an empty file counts as complete too.
     */
    public static Progress complete() {
        return new Progress(1, 1);
    }

    /**
     * Whole percent, 0 to 100; an empty total reads as 0.
     */
    public int getPercent() {
        return total > 0 ? (int) (done * 100 / total) : 0;
    }
}
