/*
 * Immutable playback range holding start and end times plus mute and loop flags, created through
 * its Builder.
 */
package unnamed;

public class MediaRange {
    public final long startTime;
    public final long endTime;
    public final boolean muted;
    public final boolean looping;

    /**
     * Copies the builder's values, so changing the builder after build does not alter this range.
     */
    public MediaRange(Builder builder) {
        this.startTime = builder.startTime;
        this.endTime = builder.endTime;
        this.muted = builder.muted;
        this.looping = builder.looping;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public boolean isMuted() {
        return this.muted;
    }

    public boolean isLooping() {
        return this.looping;
    }

    /**
     * Fields left unset keep the Java defaults of 0 and false. Setters return the builder for
     * chaining, and build can be called repeatedly to get separate instances.
     */
    public static class Builder {
        public long startTime;
        public long endTime;
        public boolean muted;
        public boolean looping;

        public Builder setStartTime(long startTime) {
            this.startTime = startTime;
            return this;
        }

        public Builder setEndTime(long endTime) {
            this.endTime = endTime;
            return this;
        }

        public Builder setMuted(boolean muted) {
            this.muted = muted;
            return this;
        }

        public Builder setLooping(boolean looping) {
            this.looping = looping;
            return this;
        }

        public MediaRange build() {
            return new MediaRange(this);
        }
    }
}
