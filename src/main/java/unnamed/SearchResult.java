package unnamed;

import java.util.List;

/**
 * What a discover search found for its query: matching tags and places.
 */
public class SearchResult {

    public final String query;
    public final List<BaseItem> tags;
    public final List<BaseItem> places;

    public SearchResult(String query, List<BaseItem> tags, List<BaseItem> places) {
        this.query = query;
        this.tags = tags;
        this.places = places;
    }

    public String getQuery() {
        return query;
    }

    public List<BaseItem> getTags() {
        return tags;
    }

    public List<BaseItem> getPlaces() {
        return places;
    }

    public boolean hasQuery() {
        return query != null && !query.isEmpty();
    }

    public boolean hasResults() {
        return (tags != null && !tags.isEmpty()) || (places != null && !places.isEmpty());
    }
}
