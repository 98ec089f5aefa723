package unnamed;

import android.util.Pair;

/**
 * An immutable description of a sequence of windows, each made of one or more periods.
 */
public abstract class Timeline {

    /**
     * An empty timeline.
     */
    public static final Timeline EMPTY =
            new Timeline() {

                // Zero windows and zero periods. Every index lookup throws, and every uid lookup
                // returns -1.
                @Override
                public int getWindowCount() {
                    return 0;
                }

                @Override
                public Window2 getWindowInternal(
                        int windowIndex, Window2 window, long defaultPositionProjectUs) {
                    throw new IndexOutOfBoundsException();
                }

                @Override
                public int getPeriodCount() {
                    return 0;
                }

                @Override
                public Period getPeriod(int periodIndex, Period period, boolean setIds) {
                    throw new IndexOutOfBoundsException();
                }

                @Override
                public int getIndexOfPeriod(Object uid) {
                    return -1;
                }

                @Override
                public Object getUidOfPeriod(int periodIndex) {
                    throw new IndexOutOfBoundsException();
                }
            };

    /**
     * Returns the number of windows in the timeline.
     */
    public abstract int getWindowCount();

    /**
     * Populates and returns {@code window} for the window at {@code windowIndex}.
     */
    public final Window2 getWindow(int windowIndex, Window2 window) {
        // Passes 0 as the default position projection.
        return getWindowInternal(windowIndex, window, 0L);
    }

    /**
     * Populates and returns {@code window} for the window at {@code windowIndex}.
     */
    public abstract Window2 getWindowInternal(
            int windowIndex, Window2 window, long defaultPositionProjectUs);

    /**
     * Returns the number of periods in the timeline.
     */
    public abstract int getPeriodCount();

    /**
     * Populates and returns {@code period} for the period at {@code periodIndex}, without ids.
     *
     * @param periodIndex The index of the period.
     * @return The populated period.
     */
    public final Period getPeriod(int periodIndex, Period period) {
        // Ids are not set. Use the three-argument form with true when the uid is needed.
        return getPeriod(periodIndex, period, false);
    }

    /**
     * Populates and returns {@code period} for the period with the given unique identifier.
     *
     * @param periodUid The unique identifier of the period.
     * @param period    The object to populate.
     * @return The period with the specified unique identifier.
     */
    public Period getPeriodByUid(Object periodUid, Period period) {
        // The uid is resolved to an index first. The period is then populated with ids set.
        int periodIndex = getIndexOfPeriod(periodUid);
        return getPeriod(periodIndex, period, true);
    }

    /**
     * @see #getPeriod(int, Period)
     */
    public abstract Period getPeriod(int periodIndex, Period period, boolean setIds);

    /**
     * Returns the index of the period identified by its unique {@code uid}, or -1 if the period is
     * not in the timeline.
     *
     * @param uid A unique identifier for a period.
     * @return The index of the period, or -1 if the period was not found.
     */
    public abstract int getIndexOfPeriod(Object uid);

    /**
     * Returns the unique id of the period identified by its {@code periodIndex}.
     *
     * @param periodIndex The index of the period.
     * @return The unique identifier of the period.
     */
    public abstract Object getUidOfPeriod(int periodIndex);

    /**
     * Converts (windowIndex, windowPositionUs) to the corresponding (periodUid, periodPositionUs).
     * The result must not be null.
     */
    public final Pair<Object, Long> getPeriodPosition(
            Window2 window, Period period, int windowIndex, long windowPositionUs) {
        // Fails when the unset time is passed and the window has no default position, because the
        // five-argument form then returns null.
        return Checks.checkNotNull(
                getPeriodPosition(window, period, windowIndex, windowPositionUs, /* defaultPositionProjectionUs= */ 0));
    }

    /**
     * Converts (windowIndex, windowPositionUs) to the corresponding (periodUid, periodPositionUs).
     *
     * @param window                       The window object to populate.
     * @param period                       The period object to populate.
     * @param windowIndex                  The window index.
     * @param windowPositionUs             The window time, or the unset time to use the window's
     *                                     default position.
     * @param defaultPositionProjectionUs  Passed on when populating the window.
     * @return The corresponding (periodUid, periodPositionUs), or null if no position is known.
     */
    public final Pair<Object, Long> getPeriodPosition(
            Window2 window,
            Period period,
            int windowIndex,
            long windowPositionUs,
            long defaultPositionProjectionUs) {
        // The index must lie in 0 to getWindowCount() exclusive. The window is populated before
        // its fields are read.
        Checks.checkIndex(windowIndex, 0, getWindowCount());
        getWindowInternal(windowIndex, window, defaultPositionProjectionUs);
        // -9223372036854775807L is the unset time. It selects the window's default position, and
        // if that is unset too, no position is known.
        if (windowPositionUs == -9223372036854775807L) {
            windowPositionUs = window.getDefaultPositionUs();
            if (windowPositionUs == -9223372036854775807L) {
                return null;
            }
        }
        int periodIndex = window.firstPeriodIndex;
        // Window positions are shifted by the window's offset into its first period. Example:
        // offset 2,000,000 and window position 5,000,000 give 7,000,000 in the first period.
        long periodPositionUs = window.getPositionInFirstPeriodUs() + windowPositionUs;
        long periodDurationUs = getPeriod(periodIndex, period, /* setIds= */ true).getDurationUs();
        // Walks forward while the position lies past the current period's end. It stops at an
        // unknown duration or at the window's last period, where the position may exceed the
        // duration. Example: 7,000,000 against a first period of 4,000,000 gives 3,000,000 in the
        // next period.
        while (periodDurationUs != -9223372036854775807L
                && periodPositionUs >= periodDurationUs
                && periodIndex < window.lastPeriodIndex) {
            periodPositionUs -= periodDurationUs;
            periodDurationUs = getPeriod(++periodIndex, period, /* setIds= */ true).getDurationUs();
        }
        // period holds the last period looked up, populated with ids, so its uid is the one the
        // position belongs to.
        return Pair.create(Checks.checkNotNull(period.uid), periodPositionUs);
    }

    /**
     * Returns whether no period follows the period at {@code periodIndex}.
     *
     * @param periodIndex The index of the period.
     * @param repeatMode  The repeat mode to use.
     * @return Whether the period of the given index is the last one.
     */
    public final boolean isLastWindow(int periodIndex, Period period, Window2 window, int repeatMode, boolean shuffleModeEnabled) {
        // Takes a period index despite its name. Returns true when no period follows under the
        // given modes.
        return getNextWindowIndex(periodIndex, period, window, repeatMode, shuffleModeEnabled)
                == -1;
    }

    /**
     * Returns the index of the period after the period at {@code periodIndex}, moving on to the
     * first period of the next window depending on {@code repeatMode} and
     * {@code shuffleModeEnabled}.
     *
     * @param periodIndex         The index of the period.
     * @param period              The period object to populate.
     * @param window              The window object to populate.
     * @param repeatMode          The repeat mode to use.
     * @param shuffleModeEnabled  Whether the shuffle mode is enabled.
     * @return The index of the next period or -1 if there is none.
     */
    public final int getNextWindowIndex(int periodIndex,
                                        Period period,
                                        Window2 window,
                                        int repeatMode,
                                        boolean shuffleModeEnabled) {
        // Only the last period of a window moves on to another window. Any other period is
        // followed by periodIndex + 1.
        int windowIndex = getPeriod(periodIndex, period).windowIndex;
        if (getWindow(windowIndex, window).lastPeriodIndex == periodIndex) {
            int nextWindowIndex = getNextIndex(windowIndex, repeatMode, shuffleModeEnabled);
            if (nextWindowIndex == -1) {
                return -1;
            }
            return getWindow(nextWindowIndex, window).firstPeriodIndex;
        }
        return periodIndex + 1;
    }

    /**
     * Returns the index of the window after the window at index {@code index} depending on the
     * {@code repeatMode} (0 = off, 1 = one, 2 = all).
     *
     * @param index              The index of the window.
     * @param repeatMode         The repeat mode to use.
     * @param shuffleModeEnabled Whether shuffling mode is enabled.
     * @return The index of the next window or -1 if the given window is the last
     * window of the timeline.
     */
    public int getNextIndex(int index, int repeatMode, boolean shuffleModeEnabled) {
        // Mode 0 stops after the last window, mode 1 repeats the same window, and mode 2 wraps
        // from the last window to the first. Example with 3 windows, starting from index 2: mode 0
        // gives -1, mode 1 gives 2, mode 2 gives 0.
        switch (repeatMode) {
            case 0:
                return index == getLastWindowIndex(shuffleModeEnabled) ? -1 : index + 1;
            case 1:
                return index;
            case 2:
                return index == getLastWindowIndex(shuffleModeEnabled)
                        ? getFirstWindowIndex(shuffleModeEnabled)
                        : index + 1;
        }
        // Any other mode value throws.
        throw new IllegalStateException();
    }

    /**
     * Returns whether the timeline is empty.
     */
    public final boolean isEmpty() {
        return getWindowCount() == 0;
    }

    /**
     * Returns the index of the last window, or -1 if the timeline is empty.
     *
     * @param shuffleModeEnabled Whether shuffling mode is turned on.
     * @return The index of the last window, or -1 in case of an empty timeline.
     */
    public int getLastWindowIndex(boolean shuffleModeEnabled) {
        // Shuffle is ignored here, so the order is always 0 to count minus one.
        return isEmpty() ? -1 : getWindowCount() - 1;
    }

    /**
     * Returns the index of the first window, or -1 if the timeline is empty.
     *
     * @param shuffleModeEnabled Whether shuffling mode is turned on.
     * @return The index of the first window, or -1 in case of an empty timeline.
     */
    public int getFirstWindowIndex(boolean shuffleModeEnabled) {
        return isEmpty() ? -1 : 0;
    }

    /**
     * A window of the timeline.
     */
    public static final class Window2 {

        /**
         * An identifier for the window.
         */
        public Object uid;

        /**
         * A tag attached to the window.
         */
        public Object tag;

        /**
         * The start time of the presentation in milliseconds.
         */
        public long presentationStartTimeMs;

        /**
         * The window's start time in milliseconds.
         */
        public long windowStartTimeMs;

        /**
         * Whether it is possible to seek within this window.
         */
        public boolean isSeekable;

        /**
         * Whether this window may change when the timeline is updated.
         */
        public boolean isDynamic;

        /**
         * The index of the first period that belongs to this window.
         */
        public int firstPeriodIndex;

        /**
         * The index of the last period that belongs to this window.
         */
        public int lastPeriodIndex;

        /**
         * The default position relative to the start of the window, in microseconds.
         */
        public long defaultPositionUs;

        /**
         * The duration of this window in microseconds.
         */
        public long durationUs;

        /**
         * The position of the start of this window relative to the start of the first period
         * belonging to it, in microseconds.
         */
        public long positionInFirstPeriodUs;

        /**
         * Sets the data held by this window.
         */
        public Window2 set(
                Object uid,
                Object tag,
                long presentationStartTimeMs,
                long windowStartTimeMs,
                boolean isSeekable,
                boolean isDynamic,
                long defaultPositionUs,
                long durationUs,
                int firstPeriodIndex,
                int lastPeriodIndex,
                long positionInFirstPeriodUs) {
            // The parameter order differs from the field declarations: default position and
            // duration come before the period indices.
            this.uid = uid;
            this.tag = tag;
            this.presentationStartTimeMs = presentationStartTimeMs;
            this.windowStartTimeMs = windowStartTimeMs;
            this.isSeekable = isSeekable;
            this.isDynamic = isDynamic;
            this.defaultPositionUs = defaultPositionUs;
            this.durationUs = durationUs;
            this.firstPeriodIndex = firstPeriodIndex;
            this.lastPeriodIndex = lastPeriodIndex;
            this.positionInFirstPeriodUs = positionInFirstPeriodUs;
            return this;
        }

        /**
         * @return {@link #defaultPositionUs} in milliseconds.
         */
        public long getDefaultPositionMs() {
            return TimeUtil.usToMs(defaultPositionUs);
        }

        /**
         * Returns {@link #defaultPositionUs} in microseconds.
         */
        public long getDefaultPositionUs() {
            return defaultPositionUs;
        }

        /**
         * @return {@link #durationUs} in milliseconds.
         */
        public long getDurationMs() {
            return TimeUtil.usToMs(durationUs);
        }

        /**
         * Returns {@link #positionInFirstPeriodUs} in microseconds.
         */
        public long getPositionInFirstPeriodUs() {
            return positionInFirstPeriodUs;
        }
    }

    /**
     * A description of a <em>period</em> of a window.
     */
    public static final class Period {

        /**
         * An optional identifier for this period.
         */
        public Object id;

        /**
         * An identifier for this period.
         */
        public Object uid;

        /**
         * The index of the window to which this period belongs.
         */
        public int windowIndex;

        /**
         * The duration of this period in microseconds.
         */
        public long durationUs;

        /**
         * The position of the start of this period relative to the start of the window to which
         * it belongs, in microseconds.
         */
        public long positionInWindowUs;

        /**
         * Starts with no ads. set resets it to NONE again, so setWithAdPlaybackState is needed to
         * keep ads.
         */
        public AdPlaybackState adPlaybackState = AdPlaybackState.NONE;

        /**
         * Sets the data held by this period, with no ad playback state.
         *
         * @param id             An optional identifier for the period.
         * @param uid            A unique identifier for the period.
         * @param windowIndex    See {@link #windowIndex}.
         * @param durationUs     See {@link #durationUs}.
         * @param positionInWindowUs See {@link #positionInWindowUs}.
         * @return This period, for convenience.
         */
        public Period set(
                Object id,
                Object uid,
                int windowIndex,
                long durationUs,
                long positionInWindowUs) {
            // Clears any earlier ad playback state.
            return setWithAdPlaybackState(
                    id, uid, windowIndex, durationUs, positionInWindowUs, AdPlaybackState.NONE);
        }

        /**
         * Sets the data held by this period.
         *
         * @param id             An optional identifier for the period.
         * @param uid            A unique identifier for the period.
         * @param windowIndex    See {@link #windowIndex}.
         * @param durationUs     See {@link #durationUs}.
         * @param positionInWindowUs See {@link #positionInWindowUs}.
         * @param adPlaybackState See {@link #adPlaybackState}.
         * @return This period, for convenience.
         */
        public Period setWithAdPlaybackState(
                Object id,
                Object uid,
                int windowIndex,
                long durationUs,
                long positionInWindowUs,
                AdPlaybackState adPlaybackState) {
            this.id = id;
            this.uid = uid;
            this.windowIndex = windowIndex;
            this.durationUs = durationUs;
            this.positionInWindowUs = positionInWindowUs;
            this.adPlaybackState = adPlaybackState;
            return this;
        }

        /**
         * Returns {@link #positionInWindowUs} in milliseconds.
         */
        public long getPositionInWindowMs() {
            return TimeUtil.usToMs(positionInWindowUs);
        }

        /**
         * Returns {@link #durationUs}, in microseconds.
         */
        public long getDurationUs() {
            return durationUs;
        }

        /**
         * Returns {@link #positionInWindowUs}, in microseconds.
         */
        public long getPositionInWindowUs() {
            return positionInWindowUs;
        }

        /**
         * Returns the index of the ad group for {@code positionUs} within this period.
         */
        public int getAdGroupIndexForPositionUs(long positionUs) {
            return adPlaybackState.getAdGroupIndexForPositionUs(positionUs, durationUs);
        }

        /**
         * Returns the index of the ad group after {@code positionUs}.
         */
        public int getAdGroupIndexAfterPositionUs(long positionUs) {
            return adPlaybackState.getAdGroupIndexAfterPositionUs(positionUs);
        }

        /**
         * Returns the number of ads in the ad group at index {@code adGroupIndex}.
         */
        public int getAdCountInAdGroup(int adGroupIndex) {
            // adGroupIndex must be a valid index into the ad groups. The count is -1 when it is
            // unknown.
            return adPlaybackState.adGroups[adGroupIndex].count;
        }

        /**
         * Returns whether the ad at index {@code adIndexInAdGroup} in the ad group at
         * {@code adGroupIndex} is available.
         */
        public boolean isAdAvailable(int adGroupIndex, int adIndexInAdGroup) {
            AdPlaybackState.AdGroup adGroup = adPlaybackState.adGroups[adGroupIndex];
            // A count of -1 means the count is unknown, so no ad is available. State 0 also counts
            // as not available.
            return adGroup.count != -1
                    && adGroup.states[adIndexInAdGroup] != 0;
        }

        /**
         * Returns the duration of the ad at index {@code adIndexInAdGroup} in the ad group at
         * {@code adGroupIndex}, in microseconds, or the unset time if the count is unknown.
         */
        public long getAdDurationUs(int adGroupIndex, int adIndexInAdGroup) {
            AdPlaybackState.AdGroup adGroup = adPlaybackState.adGroups[adGroupIndex];
            // An unknown count gives the unset time without reading the durations array.
            return adGroup.count != -1
                    ? adGroup.durationsUs[adIndexInAdGroup]
                    : -9223372036854775807L;
        }

        /**
         * Returns the state of the ad at index {@code adIndexInAdGroup} in the ad group at {@code
         * adGroupIndex}.
         */
        public int getAdState(int adGroupIndex, int adIndexInAdGroup) {
            return adPlaybackState.adGroups[adGroupIndex].getState(adIndexInAdGroup);
        }

        /**
         * Returns the time of the ad group at index {@code adGroupIndex}, in microseconds.
         */
        public long getAdGroupTimeUs(int adGroupIndex) {
            return adPlaybackState.adGroupTimesUs[adGroupIndex];
        }

        /**
         * Returns the resume position within ads, in microseconds.
         */
        public long getAdResumePositionUs() {
            return adPlaybackState.adResumePositionUs;
        }

        /**
         * Returns the index of the first ad to play in the ad group at index {@code adGroupIndex}.
         */
        public int getFirstAdIndexToPlay(int adGroupIndex) {
            return adPlaybackState.adGroups[adGroupIndex].getFirstAdIndexToPlay();
        }
    }
}
