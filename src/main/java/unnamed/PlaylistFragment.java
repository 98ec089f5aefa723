/*
 * Concrete playlist fragment that fills its service fields and playlist id before the base class's
 * onCreate, and keeps its root view for view lookups. Views are bound when helper dispatches
 * onViewChanged after onViewCreated. Builder creates instances with the playlist id stored in the
 * arguments.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class PlaylistFragment extends BasePlaylistFragment implements ViewFinder, ViewsReadyListener {

    public View rootView;
    /**
     * Dispatcher that is current during onCreate and later delivers the views-ready event.
     */
    public final EventDispatcher helper = new EventDispatcher();

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public void onViewChanged(ViewFinder finder) {
        bindViews();
    }

    public final void initServices(Bundle savedInstanceState) {
        EventDispatcher.addListener(this);
        readPlaylistIdArgument();
        appServices = AppServiceHolder.getInstance(getActivity());
        playlistHelper = PlaylistStore.getInstance(getActivity());
        contextHelper = ContextHelper.getInstance(getActivity());
        musicManager = MusicManager.getInstance(getActivity());
    }

    public final void readPlaylistIdArgument() {
        Bundle bundle = getArguments();
        // playlistId changes only when the key is present; otherwise the field keeps its existing
        // value. The key must match the one Builder.setPlaylistId writes.
        if ((bundle != null) && bundle.containsKey("playlistId")) {
            playlistId = bundle.getLong("playlistId");
        }
    }

    @Override
    public View findViewById(int id) {
        // rootView is null before onCreateView and after onDestroyView
        View view = rootView;
        if (view == null) {
            return null;
        }
        return view.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // helper is current only around service setup and the base onCreate; the previous
        // dispatcher is restored afterwards.
        EventDispatcher previous = EventDispatcher.swapCurrent(helper);
        // Runs before super.onCreate, so the base class already sees the services and playlistId.
        initServices(savedInstanceState);
        super.onCreate(savedInstanceState);
        EventDispatcher.swapCurrent(previous);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedIntanceState) {
        // Stores the root view so findViewById can search it.
        return rootView = super.onCreateView(inflater, container, savedIntanceState);
    }

    @Override
    public void onDestroyView() {
        // Cleared before the base teardown, so lookups return null from here on.
        rootView = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after the base view setup, so onViewChanged and bindViews run with the view
        // hierarchy in place.
        helper.dispatchEvent(this);
    }

    public static class Builder extends FragmentBuilder<Builder, BasePlaylistFragment> {

        public BasePlaylistFragment build() {
            // build is declared to return the base type but always creates this subclass.
            PlaylistFragment playlist = new PlaylistFragment();
            playlist.setArguments(args);
            return playlist;
        }

        public Builder setPlaylistId(long id) {
            args.putLong("playlistId", id);
            return this;
        }
    }
}
