/*
 * Holds one lazily created instance bound to the application context, whose initialize step sets
 * the inherited actionDispatcher from that context.
 */
package unnamed;

import android.content.Context;

public final class AppContextManager extends LibraryRefresher {
    public static AppContextManager instance;

    public Context context;

    public AppContextManager(Context context) {
        super();

        this.context = context;
    }

    public static AppContextManager getInstance(Context context) {
        if (instance == null) {
            // The current dispatcher is cleared while the instance is built and initialized, then
            // put back, so both steps run with none set.
            EventDispatcher oldEventHandler = EventDispatcher.swapCurrent(null);
            instance = new AppContextManager(context.getApplicationContext());
            instance.initialize();
            EventDispatcher.swapCurrent(oldEventHandler);
        }
        return instance;
    }

    public final void initialize() {
        actionDispatcher = EventOwner.getInstance(context);
    }
}
