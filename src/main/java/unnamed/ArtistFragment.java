/*
 * Shows one artist's list. The Builder stores the artist name in the argument bundle, and onCreate
 * reads it back into playlistKey. During onCreate the fragment's own registry is made the current
 * EventDispatcher while dependencies are injected and the superclass is created, then the previous
 * dispatcher is restored. After the view is created the fragment dispatches through registry, and
 * onViewChanged sets up the artist list. rootView is held between onCreateView and onDestroyView,
 * so findViewById can find views only in that window and returns null outside it.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows information about a specific artist.
 */
public final class ArtistFragment extends AbstractMusicListFragment
        implements ViewFinder, ViewsReadyListener {
    public View rootView;

    public final EventDispatcher registry = new EventDispatcher();

    /**
     * Creates a builder for the fragment.
     *
     * @return the builder.
     */
    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void onViewChanged(ViewFinder finder) {
        setupArtistList();
    }

    public final void injectDependencies(Bundle savedInstanceState) {
        // Runs while registry is the current dispatcher, because onCreate swaps it in before
        // calling this method.
        EventDispatcher.addListener(this);

        readArtistName();

        // The four shared instances are fetched with the activity, so this method needs the
        // fragment to be attached.
        loader = AppContextManager.getInstance(getActivity());
        playbackController = ContextHelper.getInstance(getActivity());
        playerState = MusicManager.getInstance(getActivity());
        playlistStore = MusicLibraryModel.getInstance(getActivity());
    }

    public final void readArtistName() {
        final Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("artistName")) {
                // With no arguments or no "artistName" key, playlistKey keeps its previous value.
                playlistKey = args.getString("artistName");
            }
        }
    }

    @Override
    public View findViewById(int id) {
        return rootView != null ? rootView.findViewById(id) : null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous current dispatcher is kept and restored after super.onCreate, so registry
        // is current only for injection and the superclass's creation.
        EventDispatcher old = EventDispatcher.swapCurrent(registry);
        // Injection comes before super.onCreate, so playlistKey and the four injected fields are
        // already set when the superclass's onCreate runs.
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        EventDispatcher.swapCurrent(old);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Cleared before super.onDestroyView, so findViewById returns null rather than views from
        // a torn-down hierarchy.
        rootView = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Dispatches only after super.onViewCreated has finished, so the view hierarchy exists
        // when listeners on registry run.
        registry.dispatchEvent(this);
    }

    /**
     * Builds instances of the artist fragment.
     */
    public static class Builder extends FragmentBuilder<Builder, AbstractMusicListFragment> {
        /**
         * Sets the artist name.
         *
         * @param artistName The artist name.
         * @return the builder.
         */
        public Builder artistName(String artistName) {
            args.putString("artistName", artistName);
            return this;
        }

        public AbstractMusicListFragment build() {
            // The builder's shared args bundle becomes the fragment's arguments, and the instance
            // is returned typed as the base list fragment.
            AbstractMusicListFragment fragment = new ArtistFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }
}
