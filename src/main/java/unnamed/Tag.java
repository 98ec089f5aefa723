/*
 * Models a tag with an id, two names, an item count, three cover URLs and optional coordinates,
 * and converts it to and from a Cursor row and a Bundle. fromCursor reads columns by position in
 * PROJECTION_COLUMNS order, while TagBundleMapper uses named keys and stores coordinates only when
 * they are present. equals matches tags by id or by name plus coordinates, which is why hashCode
 * is constant.
 */
package unnamed;

import android.database.Cursor;
import android.os.Bundle;

import java.util.Locale;

public class Tag {
	/**
	 * fromCursor reads by index, so a query must select these columns in exactly this order.
	 */
	public static final String[] PROJECTION_COLUMNS = new String[] {
		"tag_id", 
		"tag_name", 
		"tag_normalized_name", 
		"tag_items_count", 
		"tag_cover_small_url", 
		"tag_cover_medium_url", 
		"tag_cover_large_url", 
		"tag_latitude", 
		"tag_longitude"};
	
    public Long tagId;
	public String name;
    public String normalizedName;
    public int itemsCount;
    public String smallCoverUrl;
    public String mediumCoverUrl;
    public String largeCoverUrl;
    public Double latitude;
    public Double longitude;
    
    /**
     * itemsCount is not a parameter here and stays 0.
     */
    public static Tag create(Long id, String name, String normalizedName, String smallCoverUrl, 
            String mediumCoverUrl, String largeCoverUrl, Double latitude, Double longitude) {
        Tag tag = new Tag();
        tag.tagId = id;
        tag.name = name;
        tag.normalizedName = normalizedName;
        tag.smallCoverUrl = smallCoverUrl;
        tag.mediumCoverUrl = mediumCoverUrl;
        tag.largeCoverUrl = largeCoverUrl;
        tag.latitude = latitude;
        tag.longitude = longitude;

        return tag;
    }

    public static Tag createWithoutCover(Long id, String name, String normalizedName, String smallCoverUrl, String mediumCoverUrl, String largeCoverUrl) {
        // The coordinates are passed as null, so hasCoordinates is false for the result.
        return create(id, name, normalizedName, smallCoverUrl, mediumCoverUrl, largeCoverUrl, null, null);
    }

    public static Tag fromBundle(Bundle extras) {
        return TagBundleMapper.fromBundle(extras);
    }

    public double getLatitudeValue() {
        // NaN stands for a missing coordinate; equals checks hasCoordinates before comparing
        // values, so NaN is never compared there.
        return valueOrDefault(latitude, Double.NaN);
    }

    public double getLongitudeValue() {
        return valueOrDefault(longitude, Double.NaN);
    }

    public String getName() {
        return name;
    }
    
    public Tag() {
        super();
    }
    
    public String getNormalizedName() {
        return normalizedName;
    }

    public boolean hasMediumCover() {
        return !NullSafeStrings.isEmpty(mediumCoverUrl);
    }

    public Bundle toBundle() {
        return TagBundleMapper.toBundle(this);
    }

    public static Tag fromCursor(Cursor cursor) {
        Tag tag = new Tag();

        // The pre-increment makes the first read use column 0 and each later read the following
        // column.
        int i = -1;
        tag.tagId = cursor.getLong(++i);
        tag.name = cursor.getString(++i);
        tag.normalizedName = cursor.getString(++i);
        tag.itemsCount = cursor.getInt(++i);
        tag.smallCoverUrl = cursor.getString(++i);
        tag.mediumCoverUrl = cursor.getString(++i);
        tag.largeCoverUrl = cursor.getString(++i);
        // isNull is checked before reading, so a NULL column leaves the coordinate null rather
        // than turning it into a number.
        tag.latitude = !cursor.isNull(++i) ? cursor.getDouble(i) : null;
        tag.longitude = !cursor.isNull(++i) ? cursor.getDouble(i) : null;

        return tag;
    }

	@Override
	public String toString() {
	    return String.format(Locale.US, "id: %d, name/normalized: [%s, %s], items num: %d",
	            getTagId(), getName(), getNormalizedName(), getItemsCount());
	}

	@Override
	public boolean equals(Object tagObject) {
	    boolean result = false;
	    
	    if (tagObject != null && tagObject instanceof Tag) {
	        Tag anotherTag = (Tag) tagObject;
	        
	        // Both ids are unboxed and compared as long values, and matching ids make the tags
	        // equal whatever their other fields hold.
	        if (getTagId().longValue() == anotherTag.getTagId().longValue()) {
	            result = true;
	        }
	    
	        // Tags with different ids are still equal when both have the same
	        // coordinates and the same name.
	        else if (hasCoordinates() && anotherTag.hasCoordinates() &&
                    getLatitudeValue() == anotherTag.getLatitudeValue() &&
                    getLongitudeValue() == anotherTag.getLongitudeValue()
            ) {
                // For example, ids 1 and 2, both at 48.0, 11.0 and both named "Park", are equal,
                // but with the names "Park" and "Lake" they are not.
                result = NullSafeStrings.areEqual(name, anotherTag.name);
            }
	    }
	    
	    return result;
	}
	
	@Override
	public int hashCode() {
	    // equals() can match tags by id alone or by name and coordinates alone, so no field is
	    // shared by every pair of equal tags and all tags share one hash value.
	    return 0;
	}

	/**
	 * Returns true if latitude and longitude have both been set.
     */
	public boolean hasCoordinates() {
        return latitude != null && longitude != null;
    }

    public static double valueOrDefault(Double value, double defaultValue) {
        // Unboxes value, or returns the default when value is null.
        return value != null ? value : defaultValue;
    }

    public Long getTagId() {
        return tagId;
    }

    public int getItemsCount() {
        return itemsCount;
    }

    public static class TagBundleMapper {
        public static Tag fromBundle(Bundle extras) {
            return parseBundle(extras);
        }

        public static Bundle toBundle(Tag tag) {
            return writeBundle(tag);
        }

        public static Tag parseBundle(Bundle bundle) {
            Tag tag = new Tag();

            // A missing id or count reads as 0, and a missing string reads as null.
            tag.tagId = bundle.getLong("id");
            tag.name = bundle.getString("name");
            tag.normalizedName = bundle.getString("normalizedName");
            tag.itemsCount = bundle.getInt("itemsCount");
            tag.smallCoverUrl = bundle.getString("smallCover");
            tag.mediumCoverUrl = bundle.getString("mediumCover");
            tag.largeCoverUrl = bundle.getString("largeCover");
            // containsKey keeps an absent coordinate null rather than taking Bundle's 0.0 default.
            tag.latitude = bundle.containsKey("latitude") ? bundle.getDouble("latitude") : null;
            tag.longitude = bundle.containsKey("longitude") ? bundle.getDouble("longitude") : null;

            return tag;
        }

        public static Bundle writeBundle(Tag tag) {
            Bundle bundle = new Bundle();

            bundle.putLong("id", tag.tagId);
            bundle.putString("name", tag.name);
            bundle.putString("normalizedName", tag.normalizedName);
            bundle.putInt("itemsCount", tag.itemsCount);
            bundle.putString("smallCover", tag.smallCoverUrl);
            bundle.putString("mediumCover", tag.mediumCoverUrl);
            bundle.putString("largeCover", tag.largeCoverUrl);

            // Coordinates are written only when set, which matches the containsKey checks in
            // parseBundle, so a null coordinate survives a round trip.
            if (tag.latitude != null) {
                bundle.putDouble("latitude", tag.latitude);
            }
            if (tag.longitude != null) {
                bundle.putDouble("longitude", tag.longitude);
            }

            return bundle;
        }
    }
}
