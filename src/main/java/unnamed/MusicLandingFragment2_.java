package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.brirotix.R;

/**
 * Concrete music landing screen. The library, the player, its commands and the library refresher
 * are injected before the base onCreate; once the view exists, the content, empty and bottom bar
 * views are bound and the artist and album list is set up.
 */
public final class MusicLandingFragment2_ extends MusicLandingFragment2 {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        injectFields();
        super.onCreate(savedInstanceState);
    }

    public final void injectFields() {
        Context context = getActivity();
        libraryModel = MusicLibraryModel.getInstance(context);
        musicManager = MusicManager.getInstance(context);
        playbackController = ContextHelper.getInstance(context);
        loader = AppContextManager.getInstance(context);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentView = view.findViewById(R.id.music_landing_content);
        emptyView = view.findViewById(R.id.music_landing_empty);
        bottomBar = view.findViewById(R.id.music_landing_bottom_bar);
        setupAdapter();
    }

    @Override
    public boolean isPlaying() {
        return musicManager.isPlaying();
    }
}
