package unnamed;

/**
 * What SuggestionLoader loads: the suggested drive with the media it suggests, null when there is
 * none, and whether the user already has a MiDrive that the media could be added to.
 */
public final class SuggestionResult {
    public MediaContainer suggestion;
    public boolean hasSuggestions;
}
