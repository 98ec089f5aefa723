package unnamed;

/**
 * Helpers for making track selections.
 */
public final class TrackSelectionUtil {

    /**
     * Makes the selection of a definition that has more than one track.
     */
    public interface AdaptiveTrackSelectionFactory {

        TrackSelection createAdaptiveTrackSelection(TrackSelection.Definition definition);
    }

    private TrackSelectionUtil() {
    }

    /**
     * Makes a selection for each definition: a fixed one of its only track, or one from
     * {@code adaptiveTrackSelectionFactory} when it has several. A null definition gives a null
     * selection.
     */
    public static TrackSelection[] createTrackSelectionsForDefinitions(
            TrackSelection.Definition[] definitions,
            AdaptiveTrackSelectionFactory adaptiveTrackSelectionFactory) {
        TrackSelection[] selections = new TrackSelection[definitions.length];
        for (int i = 0; i < definitions.length; i++) {
            TrackSelection.Definition definition = definitions[i];
            if (definition == null) {
                continue;
            }
            if (definition.tracks.length > 1) {
                selections[i] = adaptiveTrackSelectionFactory.createAdaptiveTrackSelection(definition);
            } else {
                // Reason 0: the selection was not made for a particular reason.
                selections[i] = new SingleTrackSelection(definition.group, definition.tracks[0], 0, null);
            }
        }
        return selections;
    }
}
