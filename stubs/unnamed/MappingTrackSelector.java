package unnamed;

/**
 * Stand-in for the media engine library's mapping track selector: it keeps the track groups of
 * the current media period mapped to each renderer.
 */
public abstract class MappingTrackSelector extends TrackSelector {

    /**
     * The track groups mapped to each renderer.
     */
    public static final class MappedTrackInfo {

        public final TrackGroupArray[] rendererTrackGroups;

        public MappedTrackInfo(TrackGroupArray[] rendererTrackGroups) {
            this.rendererTrackGroups = rendererTrackGroups;
        }

        public int getRendererCount() {
            return rendererTrackGroups.length;
        }

        public TrackGroupArray getTrackGroups(int rendererIndex) {
            return rendererTrackGroups[rendererIndex];
        }
    }

    /**
     * The mapping of the current media period, or null while no period is mapped.
     */
    public MappedTrackInfo currentMappedTrackInfo;

    public final MappedTrackInfo getCurrentMappedTrackInfo() {
        return currentMappedTrackInfo;
    }
}
