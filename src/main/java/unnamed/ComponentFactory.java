package unnamed;

import android.content.Context;

/**
 * Makes an app service from the app's component. Its static getInstance hands the screens the
 * one offline and busy state that they all show, made on first use for the application.
 */
public interface ComponentFactory<T> {

    T create(AppComponent component);

    static ArtistPlaybackFragment getInstance(Context context) {
        synchronized (Shared.class) {
            if (Shared.instance == null) {
                ArtistPlaybackFragment state = new ArtistPlaybackFragment() {
                };
                state.context = context.getApplicationContext();
                state.presenter = EventOwner.getInstance(state.context);
                state.registerListener();
                state.updateOfflineFlag();
                Shared.instance = state;
            }
            return Shared.instance;
        }
    }

    final class Shared {
        public static ArtistPlaybackFragment instance;
    }
}
