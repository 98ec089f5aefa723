package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * One "this day" page: the day shown and the photos, videos and music of it, the section opened
 * first, its title, and the dates of the local library that a day can be picked from. A date of
 * Long.MIN_VALUE means no day is chosen yet.
 */
public class DayData {

    /**
     * A date of the library with media on it: how many items, the first of them, and the item
     * whose thumbnail stands for the date (null when none).
     */
    public static class DateInfo implements Comparable<DateInfo> {
        public final long date;
        public final int count;
        public final Long thumbnailId;
        public Long firstItemId;

        public DateInfo(long date, int count, Long thumbnailId) {
            this.date = date;
            this.count = count;
            this.thumbnailId = thumbnailId;
        }

        /**
         * Oldest date first.
         */
        @Override
        public int compareTo(DateInfo other) {
            return Long.compare(date, other.date);
        }
    }

    public final long accountId;
    public long date = Long.MIN_VALUE;
    /**
     * Set when no day had content and today is shown instead.
     */
    public boolean isDefaultDate;
    public String title;
    public int subtitleId;
    public int subtitleIndex;
    public ArrayList<DateInfo> dateInfos = new ArrayList<>();
    public List<MediaItem5> photos = new ArrayList<>();
    public List<MediaItem5> videos = new ArrayList<>();
    public List<MediaMetadata> music = new ArrayList<>();
    public int photoCount;
    public int videoCount;
    public int musicCount;
    /**
     * The section opened first: 0 photos, 1 videos, 2 music.
     */
    public int selectedSection;

    public DayData(long accountId) {
        this.accountId = accountId;
    }

    /**
     * A day shown in place of one with content (isDefaultDate) has nothing left to pick from, so
     * the page hides its section tabs and bottom bar.
     */
    public boolean isCompleted() {
        return isDefaultDate;
    }

    public boolean isEmpty() {
        return photos.isEmpty() && videos.isEmpty() && music.isEmpty();
    }

    /**
     * Whether the day has content for a section: 0 photos, 1 videos, 2 music. The day holds no
     * content for the other sections.
     */
    public boolean hasSection(int sectionId) {
        switch (sectionId) {
            case 0:
                return !photos.isEmpty();
            case 1:
                return !videos.isEmpty();
            case 2:
                return !music.isEmpty();
            default:
                return false;
        }
    }

    public List<MediaMetadata> getTracks() {
        return music;
    }

    public int getTrackCount() {
        return musicCount;
    }
}
