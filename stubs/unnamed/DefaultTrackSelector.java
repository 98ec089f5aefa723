package unnamed;

import android.util.SparseArray;

/**
 * Stand-in for the media engine library's default track selector: it keeps the parameters that
 * override, per renderer, which tracks of which group are played, and the factory of the
 * selections it makes otherwise.
 */
public final class DefaultTrackSelector extends MappingTrackSelector {

    /**
     * Chooses tracks of one group of a renderer's track groups.
     */
    public static final class SelectionOverride {

        public final int groupIndex;
        public final int[] tracks;

        public SelectionOverride(int groupIndex, int... tracks) {
            this.groupIndex = groupIndex;
            this.tracks = tracks;
        }
    }

    /**
     * The selection overrides of each renderer, keyed by the track groups they apply to.
     */
    public static final class Parameters {

        public final SparseArray<TrackGroupArray> overrideTrackGroups;
        public final SparseArray<SelectionOverride> overrides;

        public Parameters(SparseArray<TrackGroupArray> overrideTrackGroups,
                SparseArray<SelectionOverride> overrides) {
            this.overrideTrackGroups = overrideTrackGroups;
            this.overrides = overrides;
        }
    }

    /**
     * Builds {@link Parameters}, starting from none overridden.
     */
    public static final class ParametersBuilder {

        public final SparseArray<TrackGroupArray> overrideTrackGroups = new SparseArray<>();
        public final SparseArray<SelectionOverride> overrides = new SparseArray<>();

        public ParametersBuilder setSelectionOverride(int rendererIndex, TrackGroupArray groups,
                SelectionOverride override) {
            overrideTrackGroups.put(rendererIndex, groups);
            overrides.put(rendererIndex, override);
            return this;
        }

        public ParametersBuilder clearSelectionOverrides(int rendererIndex) {
            overrideTrackGroups.remove(rendererIndex);
            overrides.remove(rendererIndex);
            return this;
        }

        public Parameters build() {
            return new Parameters(overrideTrackGroups.clone(), overrides.clone());
        }
    }

    public final TrackSelection.Factory adaptiveTrackSelectionFactory;
    public Parameters parameters;

    public DefaultTrackSelector(TrackSelection.Factory adaptiveTrackSelectionFactory) {
        this.adaptiveTrackSelectionFactory = adaptiveTrackSelectionFactory;
        this.parameters = new ParametersBuilder().build();
    }

    public void setParameters(Parameters parameters) {
        this.parameters = Checks.checkNotNull(parameters);
    }
}
