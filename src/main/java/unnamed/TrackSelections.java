/*
 * Lets TrackSelectionUtil build selections from the definitions, each made by the factory from its
 * group, the bandwidth meter and its track indices; the deprecated single-group overload always
 * throws UnsupportedOperationException.
 */
package unnamed;


public final class TrackSelections {

    public static TrackSelection[] createTrackSelections(TrackSelection.Factory factory,
                                                         TrackSelection.Definition[] definitions, BandwidthMeter bandwidthMeter) {
        return TrackSelectionUtil.createTrackSelectionsForDefinitions(definitions,
                definition -> factory.createTrackSelection(definition.group, bandwidthMeter, definition.tracks));

    }

    @Deprecated
    public static TrackSelection createTrackSelectionDeprecated(
            TrackSelection.Factory factory, TrackGroup group, BandwidthMeter bandwidthMeter, int... tracks) {
        throw new UnsupportedOperationException();
    }
}
