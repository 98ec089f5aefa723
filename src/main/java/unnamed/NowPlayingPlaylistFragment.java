/*
 * Shows the now-playing playlist inside the music player activity, reusing the playlist base class
 * and inflating its own layout when the base creates no view. During onCreate it swaps in its own
 * EventDispatcher scope around dependency setup and the base onCreate, then restores the previous
 * scope. Once the view exists, it dispatches itself as a ViewFinder through that scope, and it
 * wires the action bar's navigation button to close now playing.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brirotix.R;
import com.brirotix.music.player.MusicPlayerActivity;
import com.brirotix.ui.components.actionbar.ActionBar;
import com.brirotix.ui.listview.ListView;

public final class NowPlayingPlaylistFragment extends PlaylistFragmentBase implements ViewFinder, ViewsReadyListener {
    public View rootView;
    public final EventDispatcher bindingScope = new EventDispatcher();

    /**
     * The cast requires the host activity to be a MusicPlayerActivity.
     */
    private void onNavigationClick(View view) {
        ((MusicPlayerActivity) getActivity()).closeNowPlaying();
    }

    @Override
    public void onViewChanged(ViewFinder viewFinder) {
        // Finds the list through the given finder, which relies on rootView: before onCreateView
        // or after onDestroyView, findViewById returns null.
        listView = (ListView) viewFinder.findViewById(R.id.media_list);
        setupListView();
    }

    public final void initDependencies(Bundle bundle) {
        EventDispatcher.addListener(this);
        contextHelper = ContextHelper.getInstance(getActivity());
        musicManager = MusicManager.getInstance(getActivity());
        // firstOpen is restored only from a non-null saved bundle; on first creation it keeps its
        // default.
        restoreState(bundle);
    }

    public final void restoreState(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        firstOpen = bundle.getBoolean("firstOpen");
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
        // swapCurrent returns the scope it replaced, and that scope is put back after
        // super.onCreate, so the swap lasts only for this setup.
        EventDispatcher previous = EventDispatcher.swapCurrent(this.bindingScope);
        initDependencies(bundle);
        super.onCreate(bundle);
        EventDispatcher.swapCurrent(previous);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View rootView2 = super.onCreateView(layoutInflater, viewGroup, bundle);
        this.rootView = rootView2;
        if (rootView2 == null) {
            this.rootView = layoutInflater.inflate(R.layout.now_playing_playlist, viewGroup, false);
        }
        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        // Cleared so that findViewById returns null once the view is gone.
        this.rootView = null;
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putBoolean("firstOpen", firstOpen);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.bindingScope.dispatchEvent(this);
        setActionBar((ActionBar) findViewById(R.id.action_bar));
        getActionBar().setNavigationBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNavigationClick(view);
            }
        });
    }

    public static Factory createFactory() {
        return new Factory();
    }

    public static class Factory extends FragmentBuilder<Factory, PlaylistFragmentBase> {
        @Override
        public PlaylistFragmentBase build() {
            NowPlayingPlaylistFragment fragment = new NowPlayingPlaylistFragment();
            fragment.setArguments(this.args);
            return fragment;
        }
    }
}
