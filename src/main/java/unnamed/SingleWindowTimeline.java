/*
 * Timeline with exactly one window over exactly one period, built from fixed durations and flags.
 * The shortest constructor uses one duration for both and zero offsets; the middle one fills both
 * start times with -9223372036854775807L. getWindowInternal computes the window's default start
 * position, and getPeriod reports the period's offset from the window.
 */
package unnamed;

public final class SingleWindowTimeline extends Timeline {

    /**
     * Shared uid for the single period; getIndexOfPeriod recognizes only this object.
     */
    public static final Object UID = new Object();

    public final boolean isDynamic;
    public final Object tag;
    public final Object uid;
    public final long periodDurationUs;
    public final long windowDurationUs;
    public final long positionInFirstPeriodUs;
    public final boolean isSeekable;
    public final long defaultPositionUs;
    public final long presentationStartTimeMs;
    public final long windowStartTimeMs;

    public SingleWindowTimeline(long durationUs, boolean isSeekable, boolean isDynamic, Object tag, Object uid) {
        // For example, durationUs 10,000,000 gives a period and a window of 10,000,000 each, with
        // the window starting at the period start.
        this(durationUs, durationUs, 0, 0, isSeekable, isDynamic, tag, uid);
    }

    public SingleWindowTimeline(long periodDurationUs, long windowDurationUs, long positionInFirstPeriodUs,
            long defaultPositionUs, boolean isSeekable, boolean isDynamic, Object tag, Object uid) {
        this(-9223372036854775807L, -9223372036854775807L, periodDurationUs, windowDurationUs, positionInFirstPeriodUs,
                defaultPositionUs, isSeekable, isDynamic, tag, uid);
    }

    public SingleWindowTimeline(long presentationStartTimeMs, long windowStartTimeMs, long periodDurationUs,
            long windowDurationUs, long positionInFirstPeriodUs, long defaultPositionUs, boolean isSeekable,
            boolean isDynamic, Object tag, Object uid) {
        this.presentationStartTimeMs = presentationStartTimeMs;
        this.windowStartTimeMs = windowStartTimeMs;
        this.periodDurationUs = periodDurationUs;
        this.windowDurationUs = windowDurationUs;
        this.positionInFirstPeriodUs = positionInFirstPeriodUs;
        this.defaultPositionUs = defaultPositionUs;
        this.isSeekable = isSeekable;
        this.isDynamic = isDynamic;
        this.tag = tag;
        this.uid = uid;
    }

    @Override
    public int getWindowCount() {
        return 1;
    }

    @Override
    public Timeline.Window2 getWindowInternal(int windowIndex, Timeline.Window2 window, long defaultPositionMs) {
        Checks.checkIndex(windowIndex, 0, 1);
        long defaultPositionUs = this.defaultPositionUs;
        long windowDefaultStartPositionUs = defaultPositionUs;
        // Only a dynamic timeline with a non-zero projection shifts the default position.
        if (isDynamic && (defaultPositionMs != 0)) {
            // When the window duration is the constant -9223372036854775807L, the default position
            // becomes that constant too.
            if (this.windowDurationUs == -9223372036854775807L) {
                windowDefaultStartPositionUs = -9223372036854775807L;
            } else {
                // Example: a default of 1,000 plus a projection of 500 gives 1,500; a window
                // duration of 1,200 is exceeded, so the constant is used, while with 2,000 it
                // stays 1,500.
                windowDefaultStartPositionUs = windowDefaultStartPositionUs + defaultPositionMs;
                if (windowDefaultStartPositionUs > this.windowDurationUs) {
                    windowDefaultStartPositionUs = -9223372036854775807L;
                }
            }
        }
        return window.set(uid, tag, presentationStartTimeMs, windowStartTimeMs, isSeekable, isDynamic,
                windowDefaultStartPositionUs, windowDurationUs, 0, 0, positionInFirstPeriodUs);
    }

    @Override
    public int getPeriodCount() {
        return 1;
    }

    @Override
    public Timeline.Period getPeriod(int periodIndex, Timeline.Period period, boolean setIds) {
        Checks.checkIndex(periodIndex, 0, 1);
        // The period id is always null, and the uid is set only when setIds is true.
        Object uid = setIds ? UID : null;
        // The position in the window is the negated offset: a window starting 3,000,000 µs into
        // the period gives -3,000,000.
        return period.set(null, uid, 0, periodDurationUs, -positionInFirstPeriodUs);
    }

    @Override
    public int getIndexOfPeriod(Object uid) {
        // Any other object, including null, gives -1.
        return UID.equals(uid) ? 0 : -1;
    }

    @Override
    public Object getUidOfPeriod(int periodIndex) {
        Checks.checkIndex(periodIndex, 0, 1);
        return UID;
    }
}
