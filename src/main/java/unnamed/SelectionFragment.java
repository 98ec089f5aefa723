/*
 * Adds a saved selection and view lookup to an album list fragment. Creation runs initialize with
 * the fragment's own EventDispatcher made current. Once the view exists, that dispatcher is given
 * this fragment, and the selection bar views are bound in onViewChanged. The set of selected ids
 * survives recreation under the "selection" key.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brirotix.R;
import com.brirotix.ui.components.Button;
import com.brirotix.ui.components.TextView;

import java.util.HashSet;

public final class SelectionFragment extends FacebookAlbumListFragment implements ViewFinder, ViewsReadyListener {
	public final EventDispatcher lifecycleTracker = new EventDispatcher();

	public View rootView;

	public static Builder newBuilder() {
		return new Builder();
	}

	/**
	 * Looks views up through the given finder, then calls setupViews once all three are assigned.
	 */
	@Override public void onViewChanged(ViewFinder v) {
		selectedCountView = (TextView)v.findViewById(R.id.selection_bar_text);
		importButton = (Button) v.findViewById(R.id.select_all);
		emptyView = v.findViewById(R.id.selection_bar);
		setupViews();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Route registrations made during creation to this fragment's dispatcher
		EventDispatcher old = EventDispatcher.swapCurrent(lifecycleTracker);
		// initialize runs before super.onCreate, so the data source, importer and restored
		// selection exist when the base class starts. The previous dispatcher is restored
		// afterwards.
		initialize(savedInstanceState);
		super.onCreate(savedInstanceState);
		EventDispatcher.swapCurrent(old);
	}

	public final void initialize(Bundle savedInstanceState) {
		EventDispatcher.addListener(this);
		dataSource = SelectionRepository.getInstance(getActivity());
		importer = ServiceManager.getInstance(getActivity());
		restoreSelection(savedInstanceState);
	}

	public final void restoreSelection(Bundle savedInstanceState) {
		// With no saved state the existing selectedIds are left as they are.
		if (savedInstanceState == null) return;
		selectedIds = (HashSet<Long>)savedInstanceState.getSerializable("selection");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		rootView = super.onCreateView(inflater, parent, savedInstanceState);
		return rootView;
	}

	@Override
	public void onDestroyView() {
		rootView = null;
		super.onDestroyView();
	}

	/**
	 * Returns null once onDestroyView has cleared rootView, or before onCreateView has run.
	 */
	@Override public View findViewById(int id) {
		return rootView == null? null : rootView.findViewById(id);
	}

	@Override public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putSerializable("selection", selectedIds);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		lifecycleTracker.dispatchEvent(this);
	}

	public static class Builder extends FragmentBuilder<Builder, FacebookAlbumListFragment> {

		/**
		 * Returns a SelectionFragment carrying the builder's arguments, typed as the base
		 * fragment.
		 */
		@Override public FacebookAlbumListFragment build() {
			SelectionFragment f = new SelectionFragment();
			f.setArguments(args);
			return f;
		}
	}
}
