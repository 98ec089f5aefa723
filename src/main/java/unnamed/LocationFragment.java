/*
 * Map fragment that reads its position from the "position" argument written by Builder, and
 * resolves view lookups against its own root view. onCreate installs its own EventDispatcher as
 * the current one around restoreState and the superclass onCreate, then reinstalls the previous
 * dispatcher. onViewCreated dispatches an event carrying this fragment. rootView exists only
 * between onCreateView and onDestroyView, and findViewById returns null outside that window.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.LatLng;

public final class LocationFragment extends MetadataMapFragment implements ViewFinder {
    public final EventDispatcher lifecycleHelper = new EventDispatcher();

    public static Builder newBuilder() {
        return new Builder();
    }
    public View rootView;

    /**
     * savedInstanceState is ignored; after recreation, position comes from the fragment arguments
     * again.
     */
    public final void restoreState(Bundle savedInstanceState) {
        readPositionArgument();
    }

    public final void readPositionArgument() {
        Bundle args = getArguments();
        // With no arguments, position keeps whatever value it already had.
        if (args == null) return;
        if (args.containsKey("position")) {
            position = args.getParcelable("position");
        }
    }

    @Override
    public View findViewById(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        EventDispatcher oldEventDispatcher = EventDispatcher.swapCurrent(lifecycleHelper);
        // Runs before super.onCreate so that position is already set when the superclass
        // initialises.
        restoreState(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts back whatever dispatcher was current before, so this fragment's dispatcher is
        // current only during creation.
        EventDispatcher.swapCurrent(oldEventDispatcher);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rv = super.onCreateView(inflater, container, savedInstanceState);
        rootView = rv;
        return rv;
    }

    @Override
    public void onDestroyView() {
        rootView = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Dispatches only after the superclass has finished setting up the view.
        lifecycleHelper.dispatchEvent(this);
    }

    public static class Builder extends FragmentBuilder<Builder, MetadataMapFragment> {

        @Override
        public MetadataMapFragment build() {
            LocationFragment instance = new LocationFragment();
            instance.setArguments(args);
            return instance;
        }

        /**
         * Writes under the same "position" key that readPositionArgument reads.
         */
        public Builder setPosition(LatLng latLng) {
            final Bundle args = this.args;
            args.putParcelable("position", latLng);
            return this;
        }
    }
}
