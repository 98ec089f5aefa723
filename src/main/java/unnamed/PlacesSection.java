package unnamed;

import java.util.List;

/**
 * The map row of the discover list, with the places it shows.
 */
public final class PlacesSection {
    public final List<Tag> places;

    public PlacesSection(List<Tag> places) {
        this.places = places;
    }

    public List<Tag> getPlaces() {
        return places;
    }
}
