/*
 * Lazily creates one holder around the application context and keeps it in a static field. On
 * first use, getInstance builds it and init fetches the dispatcher from EventOwner.
 */
package unnamed;

import android.content.Context;

public final class AppServiceHolder extends PlaylistActions {
    public static AppServiceHolder instance;
    public Context context;

    public AppServiceHolder(
            Context context) {
        this.context = context;
    }

    public static AppServiceHolder getInstance(
            Context appContext) {
        if (instance == null) {
            // The current EventDispatcher is swapped to null while the holder is built and
            // initialised, then put back.
            EventDispatcher old = EventDispatcher.swapCurrent(null);
            instance = new AppServiceHolder(appContext.getApplicationContext());
            instance.init();
            EventDispatcher.swapCurrent(old);
        }
        return instance;
    }

    public final void init() {
        dispatcher = EventOwner.getInstance(context);
    }
}
