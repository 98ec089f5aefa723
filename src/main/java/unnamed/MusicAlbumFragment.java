/*
 * Album screen built on MusicListFragment: it reads the album and artist names from its arguments,
 * fetches its library and playback helpers through getInstance, and keeps the inflated root view
 * for lookups by id. Setup in onCreate runs with scopeTracker as the current EventDispatcher, and
 * once the views exist scopeTracker is dispatched with this fragment. Instances come from Builder,
 * which stores the names under the keys that readArguments reads.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class MusicAlbumFragment extends MusicListFragment
        implements ViewFinder, ViewsReadyListener {

    public final EventDispatcher scopeTracker = new EventDispatcher();
    public View rootView;

    public static Builder builder() {
        return new Builder();
    }

    public final void initDependencies(Bundle savedInstanceState) {
        EventDispatcher.addListener(this);
        readArguments();
        library = MusicLibraryModel.getInstance(getActivity());
        playbackController = ContextHelper.getInstance(getActivity());
        nowPlaying = MusicManager.getInstance(getActivity());
        queueAdder = AppContextManager.getInstance(getActivity());
    }

    public final void readArguments() {
        final Bundle args = getArguments();
        if (args != null) {
            // A missing key leaves albumId or libraryId unchanged.
            if (args.containsKey("albumName")) {
                albumId = args.getString("albumName");
            }
            if (args.containsKey("artistName")) {
                libraryId = args.getString("artistName");
            }
        }
    }

    @Override
    public View findViewById(int id) {
        // Null before onCreateView and after onDestroyView, when no root view is held.
        if (rootView == null) {
            return null;
        }
        return rootView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous current dispatcher is saved and put back after super.onCreate, so
        // scopeTracker is current only while this setup runs.
        EventDispatcher old = EventDispatcher.swapCurrent(scopeTracker);
        initDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        EventDispatcher.swapCurrent(old);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return rootView = super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Dropping the reference lets the destroyed view hierarchy be collected and makes
        // findViewById return null.
        rootView = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires only after super.onViewCreated, so onEvent and setupContent run with the views
        // in place.
        scopeTracker.dispatchEvent(this);
    }

    @Override
    public void onViewChanged(ViewFinder h) {
        // Content is set up each time this listener is notified, whichever finder is passed.
        setupContent();
    }

    public static class Builder extends FragmentBuilder<Builder, MusicListFragment> {
        public Builder setAlbumName(String albumName) {
            args.putString("albumName", albumName);
            return this;
        }

        public Builder setArtistName(String artistName) {
            args.putString("artistName", artistName);
            return this;
        }

        public MusicListFragment build() {
            MusicAlbumFragment fragment = new MusicAlbumFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }
}
