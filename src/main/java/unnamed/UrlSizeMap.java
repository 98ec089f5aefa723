/*
 * Holds one URL per size; getUrlMap returns the live map, so callers fill it in place.
 */
package unnamed;

import java.util.EnumMap;
import java.util.Map;

/**
 * An image's URLs by size.
 */
public class UrlSizeMap {

    public final Map<ImageSize, String> urlMap = new EnumMap<>(ImageSize.class);

    public Map<ImageSize, String> getUrlMap() {
        return urlMap;
    }
}
