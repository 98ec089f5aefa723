package unnamed;

import java.util.Collections;
import java.util.Map;

/**
 * One tag as the cloud's tag summary gives it: id, name, type, item count, place and cover
 * images by size ("small", "medium", "large").
 */
public final class ContentRow {

    public final long cloudId;
    public final String name;
    public final int type;
    public final int itemCount;
    public final int level;
    public final double latitude;
    public final double longitude;
    public final Map<String, String> coverUrls;

    public ContentRow(long cloudId, String name, int type, int itemCount, int level,
            double latitude, double longitude, Map<String, String> coverUrls) {
        this.cloudId = cloudId;
        this.name = name;
        this.type = type;
        this.itemCount = itemCount;
        this.level = level;
        this.latitude = latitude;
        this.longitude = longitude;
        this.coverUrls = coverUrls != null ? coverUrls : Collections.emptyMap();
    }

    public long getCloudId() {
        return cloudId;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public int getItemCount() {
        return itemCount;
    }

    public int getLevel() {
        return level;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** The cover image urls by size; empty, never null, when the tag has none. */
    public Map<String, String> getCoverUrls() {
        return coverUrls;
    }
}
