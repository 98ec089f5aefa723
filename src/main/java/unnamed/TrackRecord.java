/*
 * Holds a track's metadata. Two TokenHolders, a creation date and a duration are fixed at
 * construction, and name, subtitle, label and track and disc numbers are set afterwards. The
 * static setters assign a field and return the assigned value. TrackRecordBuilder calls them on
 * the single record it creates in its constructor.
 */
package unnamed;

import java.util.Date;

public class TrackRecord {

    public TokenHolder primary;
    public TokenHolder secondary;
    public Date createdAt;
    public String name;
    public String subtitle;
    public String label;
    /**
     * Track and disc numbers stay 0 unless a builder setter assigns them.
     */
    public int trackNumber = 0;
    public int discNumber = 0;
    /**
     * Boxed, so a null duration is allowed, unlike the int numbers.
     */
    public Long duration;

    public TrackRecord(TokenHolder aPrimary, TokenHolder aSecondary, Date aDate, Long d) {
        primary = aPrimary;
        secondary = aSecondary;
        duration = d;
        createdAt = aDate;
    }

    /**
     * Returns the assigned value, so the call can be used as an expression.
     */
    public static String setName(TrackRecord record, String string) {
        return record.name = string;
    }

    public static String setSubtitle(TrackRecord record, String string) {
        return record.subtitle = string;
    }

    public static String setLabel(TrackRecord record, String string) {
        return record.label = string;
    }

    public static int setTrackNumber(TrackRecord record, int number) {
        return record.trackNumber = number;
    }

    public static int setDiscNumber(TrackRecord record, int number) {
        return record.discNumber = number;
    }

    public Date getCreatedAt() {
        return this.createdAt;
    }

    public Long getDuration() {
        return this.duration;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public TokenHolder getPrimary() {
        return this.primary;
    }

    public TokenHolder getSecondary() {
        return this.secondary;
    }

    public String getLabel() {
        return this.label;
    }

    public static class TrackRecordBuilder {

        /**
         * The builder owns one record, and build returns that same instance rather than a copy, so
         * setters called after build still change the returned record.
         */
        public TrackRecord track;

        public TrackRecordBuilder(TokenHolder aPrimary, TokenHolder aSecondary, Date aDate
                , Long aDuration) {
            track = new TrackRecord(aPrimary, aSecondary, aDate, aDuration);
        }

        public TrackRecord.TrackRecordBuilder setName(String string) {
            TrackRecord.setName(track, string);
            return this;
        }

        public TrackRecord build() {
            return track;
        }

        public TrackRecord.TrackRecordBuilder setSubtitle(String string) {
            TrackRecord.setSubtitle(track, string);
            return this;
        }

        public TrackRecord.TrackRecordBuilder setLabel(String string) {
            TrackRecord.setLabel(track, string);
            return this;
        }

        public TrackRecord.TrackRecordBuilder setDiscNumber(int number) {
            TrackRecord.setDiscNumber(track, number);
            return this;
        }

        public TrackRecord.TrackRecordBuilder setTrackNumber(int number) {
            TrackRecord.setTrackNumber(track, number);
            return this;
        }
    }
}
