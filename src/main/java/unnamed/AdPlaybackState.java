package unnamed;

import java.util.Arrays;

/**
 * The ad groups of a period: when each plays, and the state and duration of each of its ads.
 *
 * <p>Ad states: 0 unavailable, 1 available, 2 skipped, 3 played, 4 error. A count of -1 means the
 * count of ads in a group is not known yet.
 */
public final class AdPlaybackState {

    /**
     * The ads of one group.
     */
    public static final class AdGroup {

        public final int count;
        public final int[] states;
        public final long[] durationsUs;

        public AdGroup() {
            this(-1, new int[0], new long[0]);
        }

        public AdGroup(int count, int[] states, long[] durationsUs) {
            Checks.checkArgument(states.length == durationsUs.length);
            this.count = count;
            this.states = states;
            this.durationsUs = durationsUs;
        }

        /**
         * Returns the index of the first ad to play in the group.
         */
        public int getFirstAdIndexToPlay() {
            return getState(-1);
        }

        /**
         * Returns the index of the ad to play after the ad {@code lastPlayedAdIndex}: the next one
         * that is unavailable or available, or the count when none is left.
         */
        public int getState(int lastPlayedAdIndex) {
            int nextAdIndexToPlay = lastPlayedAdIndex + 1;
            while (nextAdIndexToPlay < states.length) {
                if (states[nextAdIndexToPlay] == 0 || states[nextAdIndexToPlay] == 1) {
                    break;
                }
                nextAdIndexToPlay++;
            }
            return nextAdIndexToPlay;
        }

        /**
         * Returns whether an ad of the group is still to play, or the count is not known.
         */
        public boolean hasUnplayedAds() {
            return count == -1 || getFirstAdIndexToPlay() < count;
        }
    }

    /**
     * No ads.
     */
    public static final AdPlaybackState NONE = new AdPlaybackState();

    /**
     * The time of each ad group in the period, in microseconds, in increasing order; Long.MIN_VALUE
     * for a group at the end of the period.
     */
    public final long[] adGroupTimesUs;
    public final AdGroup[] adGroups;
    public final long adResumePositionUs;

    public AdPlaybackState(long... adGroupTimesUs) {
        this.adGroupTimesUs = Arrays.copyOf(adGroupTimesUs, adGroupTimesUs.length);
        adGroups = new AdGroup[adGroupTimesUs.length];
        for (int i = 0; i < adGroups.length; i++) {
            adGroups[i] = new AdGroup();
        }
        adResumePositionUs = 0;
    }

    /**
     * Returns the index of the ad group at or before {@code positionUs} that has ads still to
     * play, or -1 if there is none.
     */
    public int getAdGroupIndexForPositionUs(long positionUs, long periodDurationUs) {
        int index = adGroupTimesUs.length - 1;
        while (index >= 0 && isPositionBeforeAdGroup(positionUs, periodDurationUs, index)) {
            index--;
        }
        return index >= 0 && adGroups[index].hasUnplayedAds() ? index : -1;
    }

    /**
     * Returns the index of the next ad group after {@code positionUs} that has ads still to play,
     * or -1 if there is none.
     */
    public int getAdGroupIndexAfterPositionUs(long positionUs) {
        int index = 0;
        while (index < adGroupTimesUs.length && adGroupTimesUs[index] != Long.MIN_VALUE
                && (positionUs >= adGroupTimesUs[index] || !adGroups[index].hasUnplayedAds())) {
            index++;
        }
        return index < adGroupTimesUs.length ? index : -1;
    }

    public boolean isPositionBeforeAdGroup(long positionUs, long periodDurationUs, int adGroupIndex) {
        long adGroupPositionUs = adGroupTimesUs[adGroupIndex];
        if (adGroupPositionUs == Long.MIN_VALUE) {
            // A group at the end plays once the position reaches the known duration.
            return periodDurationUs == -9223372036854775807L || positionUs < periodDurationUs;
        }
        return positionUs < adGroupPositionUs;
    }
}
