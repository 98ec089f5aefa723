/*
 * Fragment that lists labelled integer values for one wallpaper settings section and keeps track
 * of the selected value. The Builder packs the labels, values, selected value and section type
 * into the arguments. onCreate reads these arguments while this fragment's own EventDispatcher is
 * current, and onViewCreated dispatches the fragment through that dispatcher. The selected value
 * survives recreation through the saved state bundle.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brirotix.R;
import com.brirotix.ui.listview.ListView;

public final class SelectionListFragment extends ItemListFragment implements ViewFinder, ViewsReadyListener {
    /**
     * Installed by swapCurrent only for the span of onCreate; the dispatcher that swapCurrent
     * returned is put back afterwards.
     */
    public final EventDispatcher scope = new EventDispatcher();
    /**
     * Set in onCreateView and cleared in onDestroyView; findViewById returns null whenever this
     * field is null.
     */
    public View rootView;

    public static class Builder extends FragmentBuilder<Builder, ItemListFragment> {
        public ItemListFragment build() {
            SelectionListFragment fragment = new SelectionListFragment();
            fragment.setArguments(args);
            return fragment;
        }

        public Builder setLabels(String[] labels) {
            this.args.putStringArray("labels", labels);
            return this;
        }

        public Builder setSelectedValue(Integer selectedValue) {
            // Stored as a Serializable, so a null selected value can be passed.
            this.args.putSerializable("selectedValue", selectedValue);
            return this;
        }

        public Builder setType(WallpaperSettingsFragment.Section type) {
            this.args.putSerializable("type", type);
            return this;
        }


        public Builder setValues(Integer[] values) {
            this.args.putSerializable("values", values);
            return this;
        }


    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public void onViewChanged(ViewFinder finder) {
        // The lookup goes through findViewById below, so it only finds the list while rootView is
        // set.
        this.listView = (ListView) finder.findViewById(R.id.wallpaper_settings_values_list);
        setupList();
    }

    public final void initSettings(Bundle bundle) {
        this.settings = new WallpaperPreferences(getActivity());
        EventDispatcher.addListener(this);
        // Arguments are read before the saved bundle, so a restored selected value overrides the
        // one from the builder.
        readArguments();
        restoreSelectedValue(bundle);
    }

    public final void readArguments() {
        Bundle arguments = getArguments();
        // Each key is read only when it is present, so a missing argument leaves the inherited
        // field unchanged.
        if (arguments == null) {
            return;
        }
        if (arguments.containsKey("labels")) {
            this.labels = arguments.getStringArray("labels");
        }
        if (arguments.containsKey("values")) {
            this.values = (Integer[]) arguments.getSerializable("values");
        }
        if (arguments.containsKey("selectedValue")) {
            this.selectedValue = (Integer) arguments.getSerializable("selectedValue");
        }
        if (arguments.containsKey("type")) {
            // The section type is stored in the inherited selectionListener field.
            this.selectionListener = (WallpaperSettingsFragment.Section) arguments.getSerializable("type");
        }
    }

    public final void restoreSelectedValue(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        // With a saved bundle the stored value always wins, even when it is null, because
        // getSerializable returns null for a missing key.
        this.selectedValue = (Integer) bundle.getSerializable("selectedValue");
    }

    @Override
    public View findViewById(int i) {
        View view = this.rootView;
        if (view == null) {
            return null;
        }
        return view.findViewById(i);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // initSettings and super.onCreate both run with this.scope as the current dispatcher.
        EventDispatcher previousDispatcher = EventDispatcher.swapCurrent(this.scope);
        initSettings(bundle);
        super.onCreate(bundle);
        EventDispatcher.swapCurrent(previousDispatcher);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View viewOnCreateView = super.onCreateView(layoutInflater, viewGroup, bundle);
        this.rootView = viewOnCreateView;
        // The superclass view is kept when there is one; otherwise the selection-list layout is
        // inflated without being attached to the container.
        if (viewOnCreateView == null) {
            View viewOnCreateView2 = layoutInflater.inflate(R.layout.wallpaper_settings_selection_list, viewGroup, false);
            this.rootView = viewOnCreateView2;
            return viewOnCreateView2;
        }
        return viewOnCreateView;
    }

    @Override
    public void onDestroyView() {
        // Dropped before super so that findViewById returns null once the view is gone.
        this.rootView = null;
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Read back by restoreSelectedValue when the fragment is recreated.
        bundle.putSerializable("selectedValue", this.selectedValue);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Runs after onCreateView has set rootView, so anything handling this dispatch can look
        // views up through findViewById.
        this.scope.dispatchEvent(this);
    }
}
