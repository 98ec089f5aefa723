package unnamed;

import java.util.Collections;
import java.util.List;

/**
 * Base of the HLS playlists: the URI that relative URIs in it resolve against, and its tags.
 */
public abstract class BasePlaylist {

    public final String baseUri;
    public final List<String> tags;
    /**
     * Whether the media segments can each be decoded on their own (EXT-X-INDEPENDENT-SEGMENTS).
     */
    public final boolean hasIndependentSegments;

    public BasePlaylist(String baseUri, List<String> tags, boolean hasIndependentSegments) {
        this.baseUri = baseUri;
        this.tags = Collections.unmodifiableList(tags);
        this.hasIndependentSegments = hasIndependentSegments;
    }

    /**
     * Returns a copy holding only the streams named by {@code streamKeys}.
     */
    public abstract BasePlaylist copy(List<StreamKey> streamKeys);
}
