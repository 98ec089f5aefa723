/*
 * Holds a search's query with its tag and place lists as given, and tells whether it has a query
 * and any results, treating null the same as empty.
 */
package unnamed;

import java.util.List;

/**
 * What a discover search found for its query: matching tags and places.
 */
public class SearchResult {

    public final SafeString query;
    public final List<Tag> tags;
    public final List<Tag> places;

    public SearchResult(SafeString query, List<Tag> tags, List<Tag> places) {
        this.query = query;
        this.tags = tags;
        this.places = places;
    }

    public SafeString getQuery() {
        return query;
    }

    public List<Tag> getTags() {
        return tags;
    }

    public List<Tag> getPlaces() {
        return places;
    }

    public boolean hasQuery() {
        return query != null && !query.isEmpty();
    }

    /**
     * True when either list has at least one entry, so a result with only places counts.
     */
    public boolean hasResults() {
        return (tags != null && !tags.isEmpty()) || (places != null && !places.isEmpty());
    }
}
